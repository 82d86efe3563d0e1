/*
 * Carries the delivery data of one shipment as a mutable bean with no logic. It holds four address
 * lines, a postal code, and city, state and country each twice, as a name and as a code, then an
 * e-mail address and a telephone number split into country code, area code, number and extension.
 * Every getter returns the stored field as is and every setter overwrites it without validation,
 * so any field may be null.
 */
package com.norvimex.bridge.bcore.entities.transactions;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

/**
 * Where and how a sale is delivered: address, e-mail and telephone taken from the customer contact method. codeCountry is the country of the address, countryCode the telephone country code.
 */
public class Shipment extends ExtensibleEntity implements Serializable {

	/**
	 * Fixed serialization version; keep it unless the serialized field layout stops being
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so null is possible before an id is assigned.
	 */
	private Integer id;
	/**
	 * Kept as text, so leading zeros or letters in the note number survive.
	 */
	private String despatchNoteNumber;
	private String contactMethodType;
	private String firstLine;
	private String secondLine;
	private String thirdLine;
	private String fourthLine;
	private String postalCode;
	private String city;
	/**
	 * Paired with city; the two are set independently, so nothing here keeps them consistent.
	 */
	private String cityCode;
	private String state;
	private String stateCode;
	private String country;
	/**
	 * Pairs with country; do not confuse it with the near-identical countryCode below, which
	 * belongs to the telephone fields.
	 */
	private String codeCountry;
	private String emailAddress;
	/**
	 * One part of the telephone, stored as text with areaCode, telephoneNumber and
	 * extensionNumber; no field holds the whole number, so callers must join the parts themselves.
	 */
	private String countryCode;
	private String areaCode;
	private String telephoneNumber;
	private String extensionNumber;
	/**
	 * Free text with no structure enforced here.
	 */
	private String additionalData;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDespatchNoteNumber() {
		return despatchNoteNumber;
	}

	public void setDespatchNoteNumber(String despatchNoteNumber) {
		this.despatchNoteNumber = despatchNoteNumber;
	}

	public String getContactMethodType() {
		return contactMethodType;
	}

	public void setContactMethodType(String contactMethodType) {
		this.contactMethodType = contactMethodType;
	}

	public String getFirstLine() {
		return firstLine;
	}

	public void setFirstLine(String firstLine) {
		this.firstLine = firstLine;
	}

	public String getSecondLine() {
		return secondLine;
	}

	public void setSecondLine(String secondLine) {
		this.secondLine = secondLine;
	}

	public String getThirdLine() {
		return thirdLine;
	}

	public void setThirdLine(String thirdLine) {
		this.thirdLine = thirdLine;
	}

	public String getFourthLine() {
		return fourthLine;
	}

	public void setFourthLine(String fourthLine) {
		this.fourthLine = fourthLine;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCodeCountry() {
		return codeCountry;
	}

	public void setCodeCountry(String codeCountry) {
		this.codeCountry = codeCountry;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getTelephoneNumber() {
		return telephoneNumber;
	}

	public void setTelephoneNumber(String telephoneNumber) {
		this.telephoneNumber = telephoneNumber;
	}

	public String getExtensionNumber() {
		return extensionNumber;
	}

	public void setExtensionNumber(String extensionNumber) {
		this.extensionNumber = extensionNumber;
	}

	public String getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(String additionalData) {
		this.additionalData = additionalData;
	}
}
