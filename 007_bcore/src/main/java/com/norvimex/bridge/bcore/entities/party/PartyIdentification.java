/*
 * One identifier held by a Party, typed by a PartyIdentificationType and bounded by an issue date
 * and an expiration date.
 */
package com.norvimex.bridge.bcore.entities.party;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.Date;

public class PartyIdentification extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * Back reference to the Party; setting it does not add this entry to that party's
	 * identifications list, so both sides must be set.
	 */
	private Party party;
	private PartyIdentificationType type;
	private String identifier;
	/**
	 * The two dates are mutable and passed in and out as they are; nothing checks that issue comes
	 * before expiration or that either is present.
	 */
	private Date issueDate;
	private Date expirationDate;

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

	public PartyIdentificationType getType() {
		return type;
	}

	public void setType(PartyIdentificationType type) {
		this.type = type;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
}
