/*
 * Links one PartyRoleAssignment to one way of reaching it. The method type and purpose type
 * classify the contact, and the address, emailAddress and telephone fields hold the details.
 * Nothing here ties the method type to which of those three is filled, so any mix of them may be
 * set or left null. Effective and expiration dates mark when the record applies, but the class
 * never compares them or checks the current time against them.
 */
package com.norvimex.bridge.bcore.entities.party.contact;

import com.norvimex.bridge.bcore.entities.party.PartyRoleAssignment;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.Date;

public class PartyContactMethod extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private PartyRoleAssignment roleAssignment;
	private ContactMethodType methodType;
	private ContactPurposeType purposeType;
	/**
	 * The date setters store the caller's Date object itself, so later changes to that Date show
	 * up in this record too.
	 */
	private Date effectiveDate;
	private Date expirationDate;
	private Address address;
	private EmailAddress emailAddress;
	private Telephone telephone;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public PartyRoleAssignment getRoleAssignment() {
		return roleAssignment;
	}

	public void setRoleAssignment(PartyRoleAssignment roleAssignment) {
		this.roleAssignment = roleAssignment;
	}

	public ContactMethodType getMethodType() {
		return methodType;
	}

	public void setMethodType(ContactMethodType methodType) {
		this.methodType = methodType;
	}

	public ContactPurposeType getPurposeType() {
		return purposeType;
	}

	public void setPurposeType(ContactPurposeType purposeType) {
		this.purposeType = purposeType;
	}

	public Date getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(Date effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public EmailAddress getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(EmailAddress emailAddress) {
		this.emailAddress = emailAddress;
	}

	public Telephone getTelephone() {
		return telephone;
	}

	public void setTelephone(Telephone telephone) {
		this.telephone = telephone;
	}
}
