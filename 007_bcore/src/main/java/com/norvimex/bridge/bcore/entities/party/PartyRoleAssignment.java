/*
 * Each assignment joins one Party to one PartyRole and carries a sequence number, a status code, a
 * date range and a live list of contact methods. It only stores these values; nothing here checks
 * the dates against each other or keeps the party's own list in step.
 */
package com.norvimex.bridge.bcore.entities.party;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A role a party plays from its effective date to its expiration date, with the contact methods for that role.
 */
public class PartyRoleAssignment extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * Setting the party does not add this assignment to that party's roleAssignments list; both
	 * sides have to be updated.
	 */
	private Party party;
	private PartyRole partyRole;
	/**
	 * Boxed and unchecked; nothing here makes it unique per party and role.
	 */
	private Integer sequenceNumber;
	private Integer statusCode;
	private Date effectiveDate;
	/**
	 * Null is accepted, and nothing compares it with the effective date.
	 */
	private Date expirationDate;
	/**
	 * Starts as an empty untyped list; the getter returns this live list, so additions go straight
	 * into the assignment, and setContactMethods replaces the instance, possibly with null.
	 */
	private List contactMethods = new ArrayList();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Party getParty() {
		return party;
	}

	public void setParty(Party party) {
		this.party = party;
	}

	public PartyRole getPartyRole() {
		return partyRole;
	}

	public void setPartyRole(PartyRole partyRole) {
		this.partyRole = partyRole;
	}

	public Integer getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(Integer sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public Integer getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(Integer statusCode) {
		this.statusCode = statusCode;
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

	public List getContactMethods() {
		return contactMethods;
	}

	public void setContactMethods(List contactMethods) {
		this.contactMethods = contactMethods;
	}
}
