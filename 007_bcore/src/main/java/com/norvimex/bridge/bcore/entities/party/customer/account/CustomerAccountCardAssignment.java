/*
 * Joins one CustomerAccount to one CustomerAccountCard and adds a status code and effective and
 * expiration dates. Because the dates sit here and not on the card, the same card can appear in
 * several assignments. Setting the account does not add this assignment to that account's
 * cardAssignments list, so a caller linking both ways must do both steps.
 */
package com.norvimex.bridge.bcore.entities.party.customer.account;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.Date;

public class CustomerAccountCardAssignment extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * Typed as the abstract CustomerAccount, so it can hold a loyalty account or any other
	 * subclass.
	 */
	private CustomerAccount account;
	private CustomerAccountCard card;
	private String statusCode;
	private Date effectiveDate;
	private Date expirationDate;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public CustomerAccount getAccount() {
		return account;
	}

	public void setAccount(CustomerAccount account) {
		this.account = account;
	}

	public CustomerAccountCard getCard() {
		return card;
	}

	public void setCard(CustomerAccountCard card) {
		this.card = card;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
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
}
