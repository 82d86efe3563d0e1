/*
 * Holds one postal and contact address of a gift registry event owner as a flat set of string
 * fields, filled by setters and read by getters. No field is validated, trimmed or defaulted, so
 * every value reads null until set and is returned exactly as stored. Several places carry both a
 * name and an id; these are independent fields that nothing here keeps consistent.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

/**
 * Address of a gift registry event owner.
 */
public class AddressMesaRegalo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Three free address lines with no fixed split between them; joining or ordering them for
	 * print is left to callers.
	 */
	private String address1;
	private String address2;
	private String address3;
	/**
	 * Two separate identifiers are kept, this one and ecommAddressId; neither is derived from the
	 * other.
	 */
	private String addressId;
	/**
	 * Held as a string rather than a boolean, so it accepts whatever values the source sends.
	 */
	private String assignedToEvent;
	private String building;
	private String cellular;
	private String city;
	/**
	 * colony and otherColony are distinct fields; nothing here decides which one applies when both
	 * are set.
	 */
	private String colony;
	private String country;
	/**
	 * The name and id of the delegation or municipality are stored side by side and can disagree.
	 * The same holds for neighbourhood and neighbourhoodId, and for state and stateId, below.
	 */
	private String delegationMunicipality;
	private String delegationMunicipalityId;
	private String ecommAddressId;
	/**
	 * ArticulosMesaRegalo has a field of the same name; no code here compares the two.
	 */
	private String eventRecipientIndex;
	/**
	 * Exterior and interior numbers are strings, so values with letters or leading zeros are kept
	 * as given.
	 */
	private String exteriorNumber;
	/**
	 * The person's name is split across firstName, middleName, lastNameOrFatherName and
	 * maternalName; building a full name is up to callers.
	 */
	private String firstName;
	private String interiorNumber;
	private String lastNameOrFatherName;
	private String maternalName;
	private String middleName;
	private String neighbourhood;
	private String neighbourhoodId;
	private String nickName;
	private String otherColony;
	/**
	 * The phone code and number are separate strings, as is cellular; none of them is checked for
	 * digits or length.
	 */
	private String particularPhoneCode;
	private String phoneNumber;
	/**
	 * Kept as text, so a leading zero survives; no format check is made.
	 */
	private String postalCode;
	/**
	 * Stored as text, with no mapping to a weekday type here.
	 */
	private String preferredDeliveryWeekDay;
	private String state;
	private String stateId;

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getAddress3() {
		return address3;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getAssignedToEvent() {
		return assignedToEvent;
	}

	public void setAssignedToEvent(String assignedToEvent) {
		this.assignedToEvent = assignedToEvent;
	}

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public String getCellular() {
		return cellular;
	}

	public void setCellular(String cellular) {
		this.cellular = cellular;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getColony() {
		return colony;
	}

	public void setColony(String colony) {
		this.colony = colony;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDelegationMunicipality() {
		return delegationMunicipality;
	}

	public void setDelegationMunicipality(String delegationMunicipality) {
		this.delegationMunicipality = delegationMunicipality;
	}

	public String getDelegationMunicipalityId() {
		return delegationMunicipalityId;
	}

	public void setDelegationMunicipalityId(String delegationMunicipalityId) {
		this.delegationMunicipalityId = delegationMunicipalityId;
	}

	public String getEcommAddressId() {
		return ecommAddressId;
	}

	public void setEcommAddressId(String ecommAddressId) {
		this.ecommAddressId = ecommAddressId;
	}

	public String getEventRecipientIndex() {
		return eventRecipientIndex;
	}

	public void setEventRecipientIndex(String eventRecipientIndex) {
		this.eventRecipientIndex = eventRecipientIndex;
	}

	public String getExteriorNumber() {
		return exteriorNumber;
	}

	public void setExteriorNumber(String exteriorNumber) {
		this.exteriorNumber = exteriorNumber;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getInteriorNumber() {
		return interiorNumber;
	}

	public void setInteriorNumber(String interiorNumber) {
		this.interiorNumber = interiorNumber;
	}

	public String getLastNameOrFatherName() {
		return lastNameOrFatherName;
	}

	public void setLastNameOrFatherName(String lastNameOrFatherName) {
		this.lastNameOrFatherName = lastNameOrFatherName;
	}

	public String getMaternalName() {
		return maternalName;
	}

	public void setMaternalName(String maternalName) {
		this.maternalName = maternalName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
	}

	public String getNeighbourhood() {
		return neighbourhood;
	}

	public void setNeighbourhood(String neighbourhood) {
		this.neighbourhood = neighbourhood;
	}

	public String getNeighbourhoodId() {
		return neighbourhoodId;
	}

	public void setNeighbourhoodId(String neighbourhoodId) {
		this.neighbourhoodId = neighbourhoodId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getOtherColony() {
		return otherColony;
	}

	public void setOtherColony(String otherColony) {
		this.otherColony = otherColony;
	}

	public String getParticularPhoneCode() {
		return particularPhoneCode;
	}

	public void setParticularPhoneCode(String particularPhoneCode) {
		this.particularPhoneCode = particularPhoneCode;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public String getPreferredDeliveryWeekDay() {
		return preferredDeliveryWeekDay;
	}

	public void setPreferredDeliveryWeekDay(String preferredDeliveryWeekDay) {
		this.preferredDeliveryWeekDay = preferredDeliveryWeekDay;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStateId() {
		return stateId;
	}

	public void setStateId(String stateId) {
		this.stateId = stateId;
	}
}
