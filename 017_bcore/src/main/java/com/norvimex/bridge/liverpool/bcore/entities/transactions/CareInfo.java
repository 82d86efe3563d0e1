/*
 * Gathers what is recorded about a care plan offered with one sold item: whether it was accepted,
 * its amount, the device and product ids, the IMEI or serial, the item's sequence number and SKU,
 * and the buyer's name, birthdate, contact and address data plus an error legend. It is a plain
 * serializable holder; setters store values unchanged and nothing is checked or derived.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Care plan (AppleCare or Samsung Care) bought with an item.
 */
public class CareInfo implements Serializable {

	/**
	 * Fixed at 1, so older serialized streams still load; absent String and Integer fields come
	 * back null and an absent aceptedPlan comes back false.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive boolean, so a new instance starts with false and an unset value cannot be told
	 * apart from an explicit false.
	 */
	private boolean aceptedPlan;
	/**
	 * The amount is kept as text; any arithmetic needs parsing by the caller, and a null or
	 * non-numeric value fails there, not here.
	 */
	private String amount;
	private String deviceModelFullId;
	private String deviceModelId;
	private String imeiSn;
	private String productId;
	/**
	 * Integer rather than int, so it is null until set; callers that unbox it must check for null
	 * first.
	 */
	private Integer secuenceNuber;
	private String sku;
	private String type;
	/**
	 * Stored as free text, with no date format enforced.
	 */
	private String birthdate;
	private String colony;
	private String contractNumber;
	private String emailUser;
	private String exteriorNum;
	private String fatherSurname;
	private String informationProv;
	private String interiorNum;
	private String legendError;
	private String motherSurname;
	private String nameClient;
	private String phone;
	private String postalCode;
	private String state;
	private String street;

	public boolean isAceptedPlan() {
		return aceptedPlan;
	}

	public void setAceptedPlan(boolean aceptedPlan) {
		this.aceptedPlan = aceptedPlan;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDeviceModelFullId() {
		return deviceModelFullId;
	}

	public void setDeviceModelFullId(String deviceModelFullId) {
		this.deviceModelFullId = deviceModelFullId;
	}

	public String getDeviceModelId() {
		return deviceModelId;
	}

	public void setDeviceModelId(String deviceModelId) {
		this.deviceModelId = deviceModelId;
	}

	public String getImeiSn() {
		return imeiSn;
	}

	public void setImeiSn(String imeiSn) {
		this.imeiSn = imeiSn;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public Integer getSecuenceNuber() {
		return secuenceNuber;
	}

	public void setSecuenceNuber(Integer secuenceNuber) {
		this.secuenceNuber = secuenceNuber;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBirthdate() {
		return birthdate;
	}

	public void setBirthdate(String birthdate) {
		this.birthdate = birthdate;
	}

	public String getColony() {
		return colony;
	}

	public void setColony(String colony) {
		this.colony = colony;
	}

	public String getContractNumber() {
		return contractNumber;
	}

	public void setContractNumber(String contractNumber) {
		this.contractNumber = contractNumber;
	}

	public String getEmailUser() {
		return emailUser;
	}

	public void setEmailUser(String emailUser) {
		this.emailUser = emailUser;
	}

	public String getExteriorNum() {
		return exteriorNum;
	}

	public void setExteriorNum(String exteriorNum) {
		this.exteriorNum = exteriorNum;
	}

	public String getFatherSurname() {
		return fatherSurname;
	}

	public void setFatherSurname(String fatherSurname) {
		this.fatherSurname = fatherSurname;
	}

	public String getInformationProv() {
		return informationProv;
	}

	public void setInformationProv(String informationProv) {
		this.informationProv = informationProv;
	}

	public String getInteriorNum() {
		return interiorNum;
	}

	public void setInteriorNum(String interiorNum) {
		this.interiorNum = interiorNum;
	}

	public String getLegendError() {
		return legendError;
	}

	public void setLegendError(String legendError) {
		this.legendError = legendError;
	}

	public String getMotherSurname() {
		return motherSurname;
	}

	public void setMotherSurname(String motherSurname) {
		this.motherSurname = motherSurname;
	}

	public String getNameClient() {
		return nameClient;
	}

	public void setNameClient(String nameClient) {
		this.nameClient = nameClient;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	/**
	 * Returns the same field as getSecuenceNuber; lacking the get prefix, it is not seen as a
	 * property accessor by JavaBeans-style tools, so only direct calls reach it.
	 */
	public Integer secuenceNuber() {
		return secuenceNuber;
	}
}
