/*
 * Groups delivery details: a contact method type, address, e-mail, telephone, a free-text string
 * and a despatch note number. Each is held exactly as set, with no defaults or checks.
 */
package com.norvimex.bridge.bcore.business.representations;

public class ShipmentData {

	private ContactMethodTypeData contactMethodType;

	private AddressData address;

	private EmailAddressData email;

	private TelephoneData telephone;

	/**
	 * A single String, unlike the key/value map of the same name in PaymentData.
	 */
	private String additionalData;

	private String despatchNoteNumber;

	public ContactMethodTypeData getContactMethodType() {
		return contactMethodType;
	}

	public void setContactMethodType(ContactMethodTypeData contactMethodType) {
		this.contactMethodType = contactMethodType;
	}

	public AddressData getAddress() {
		return address;
	}

	public void setAddress(AddressData address) {
		this.address = address;
	}

	public EmailAddressData getEmail() {
		return email;
	}

	public void setEmail(EmailAddressData email) {
		this.email = email;
	}

	public TelephoneData getTelephone() {
		return telephone;
	}

	public void setTelephone(TelephoneData telephone) {
		this.telephone = telephone;
	}

	public String getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(String additionalData) {
		this.additionalData = additionalData;
	}

	public String getDespatchNoteNumber() {
		return despatchNoteNumber;
	}

	public void setDespatchNoteNumber(String despatchNoteNumber) {
		this.despatchNoteNumber = despatchNoteNumber;
	}

}
