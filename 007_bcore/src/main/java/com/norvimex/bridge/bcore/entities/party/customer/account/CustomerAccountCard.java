/*
 * Holds one issued card: the primary account number as text, an Integer issue sequence number and
 * an expiration date. The card has no link to an account of its own; CustomerAccountCardAssignment
 * joins it to one, and several assignments may point at the same card object.
 */
package com.norvimex.bridge.bcore.entities.party.customer.account;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.Date;

public class CustomerAccountCard extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String primaryAccountNumber;
	private Integer issueSequenceNumber;
	/**
	 * The setter stores the caller's Date object as is, so later changes to that Date change this
	 * card's expiration too.
	 */
	private Date expirationDate;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPrimaryAccountNumber() {
		return primaryAccountNumber;
	}

	public void setPrimaryAccountNumber(String primaryAccountNumber) {
		this.primaryAccountNumber = primaryAccountNumber;
	}

	public Integer getIssueSequenceNumber() {
		return issueSequenceNumber;
	}

	public void setIssueSequenceNumber(Integer issueSequenceNumber) {
		this.issueSequenceNumber = issueSequenceNumber;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
}
