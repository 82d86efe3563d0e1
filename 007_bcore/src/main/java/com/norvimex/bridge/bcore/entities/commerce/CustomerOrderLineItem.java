/*
 * Base class for the lines of a customer order version. Its fields are a sequence number, version,
 * type code, retail transaction line sequence number, back-reference to the owning
 * CustomerOrderVersion, relative order and transaction number. Each subclass constructor shown,
 * except the delivery one, fixes the type code. equals and hashCode both use exactly these seven
 * fields, so two items are equal when the class and all seven values match. Subclass fields play
 * no part in that comparison.
 */
package com.norvimex.bridge.bcore.entities.commerce;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class CustomerOrderLineItem extends ExtensibleEntity implements Serializable{
	private static final long serialVersionUID = 6360009414714167477L;

	private Integer customerOrderSequenceNumber;

	private Integer version;

	/**
	 * Tells line item kinds apart: COCLI, COFTLI, COILI and COPAYLI from subclass constructors,
	 * null for a plain instance or a delivery item.
	 */
	private String customerOrderLineItemTypeCode;

	/**
	 * Starts at 0 rather than null, which affects equals and hashCode.
	 */
	private Integer retailTransactionLineItemSequenceNumber = new Integer(0);

	/**
	 * Part of equals and hashCode, so an item's hash also depends on its version's hashCode.
	 */
	private CustomerOrderVersion customerOrderVersion;

	/**
	 * Also starts at 0 rather than null.
	 */
	private Integer relativeOrder = new Integer(0);
	
	private Integer transactionNumber;

	public Integer getTransactionNumber() {
		return transactionNumber;
	}

	public void setTransactionNumber(Integer transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	public Integer getCustomerOrderSequenceNumber() {
		return customerOrderSequenceNumber;
	}

	public Integer getVersion() {
		return version;
	}

	public void setCustomerOrderSequenceNumber(
			Integer customerOrderSequenceNumber) {
		this.customerOrderSequenceNumber = customerOrderSequenceNumber;
	}

	public void setVersion(Integer version) {
		this.version = version;
	}

	public String getCustomerOrderLineItemTypeCode() {
		return customerOrderLineItemTypeCode;
	}

	public void setCustomerOrderLineItemTypeCode(
			String customerOrderLineItemTypeCode) {
		this.customerOrderLineItemTypeCode = customerOrderLineItemTypeCode;
	}

	public Integer getRetailTransactionLineItemSequenceNumber() {
		return retailTransactionLineItemSequenceNumber;
	}

	public void setRetailTransactionLineItemSequenceNumber(
			Integer retailTransactionLineItemSequenceNumber) {
		this.retailTransactionLineItemSequenceNumber = retailTransactionLineItemSequenceNumber;
	}

	public CustomerOrderVersion getCustomerOrderVersion() {
		return customerOrderVersion;
	}

	public void setCustomerOrderVersion(
			CustomerOrderVersion customerOrderVersion) {
		this.customerOrderVersion = customerOrderVersion;
	}

	public Integer getRelativeOrder() {
		return relativeOrder;
	}

	public void setRelativeOrder(Integer relativeOrder) {
		this.relativeOrder = relativeOrder;
	}
	
	/**
	 * Folds the seven fields with multiplier 31 in a fixed order, with null counting as 0, in int
	 * arithmetic that wraps. Example: a fresh base instance has only the two zero-valued fields
	 * set, which gives 1, 31, 961, 29791, 923521, 28629151, 887503681, then 27512614111, which
	 * wraps to 1742810335. Changing any of these fields while the item is in a hash set or map key
	 * leaves it under its old hash.
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((customerOrderLineItemTypeCode == null) ? 0
						: customerOrderLineItemTypeCode.hashCode());
		result = prime
				* result
				+ ((customerOrderSequenceNumber == null) ? 0
						: customerOrderSequenceNumber.hashCode());
		result = prime
				* result
				+ ((customerOrderVersion == null) ? 0 : customerOrderVersion
						.hashCode());
		result = prime * result
				+ ((relativeOrder == null) ? 0 : relativeOrder.hashCode());
		result = prime
				* result
				+ ((retailTransactionLineItemSequenceNumber == null) ? 0
						: retailTransactionLineItemSequenceNumber.hashCode());
		result = prime
				* result
				+ ((transactionNumber == null) ? 0 : transactionNumber
						.hashCode());
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		return result;
	}

	/**
	 * Uses getClass rather than instanceof, so items of different subclasses are never equal even
	 * when all seven fields match.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final CustomerOrderLineItem other = (CustomerOrderLineItem) obj;
		if (customerOrderLineItemTypeCode == null) {
			if (other.customerOrderLineItemTypeCode != null)
				return false;
		} else if (!customerOrderLineItemTypeCode
				.equals(other.customerOrderLineItemTypeCode))
			return false;
		if (customerOrderSequenceNumber == null) {
			if (other.customerOrderSequenceNumber != null)
				return false;
		} else if (!customerOrderSequenceNumber
				.equals(other.customerOrderSequenceNumber))
			return false;
		// Delegates to the version's own equals, so the result depends on how CustomerOrderVersion
		// defines equality.
		if (customerOrderVersion == null) {
			if (other.customerOrderVersion != null)
				return false;
		} else if (!customerOrderVersion.equals(other.customerOrderVersion))
			return false;
		if (relativeOrder == null) {
			if (other.relativeOrder != null)
				return false;
		} else if (!relativeOrder.equals(other.relativeOrder))
			return false;
		if (retailTransactionLineItemSequenceNumber == null) {
			if (other.retailTransactionLineItemSequenceNumber != null)
				return false;
		} else if (!retailTransactionLineItemSequenceNumber
				.equals(other.retailTransactionLineItemSequenceNumber))
			return false;
		if (transactionNumber == null) {
			if (other.transactionNumber != null)
				return false;
		} else if (!transactionNumber.equals(other.transactionNumber))
			return false;
		if (version == null) {
			if (other.version != null)
				return false;
		} else if (!version.equals(other.version))
			return false;
		return true;
	}
	
}
