/*
 * Records one tender applied to a customer order: the order sequence number, tender id, type,
 * description and amount. All values are stored as given, and the amount is not rescaled.
 */
package com.norvimex.bridge.bcore.business.representations.orders;

import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public class CustomerOrderPaymentLineItemRepresentation extends Representation {

	private Integer customerOrderSequenceNumber;

	private String tenderType;

	private String tenderDescription;

	private DecimalNumber amount;

	/**
	 * Integer, null until set, so unboxing getTenderId into an int throws NullPointerException
	 * while unset.
	 */
	private Integer tenderId;

	public Integer getCustomerOrderSequenceNumber() {
		return this.customerOrderSequenceNumber;
	}

	public void setCustomerOrderSequenceNumber(Integer customerOrderSequenceNumber) {
		this.customerOrderSequenceNumber = customerOrderSequenceNumber;
	}

	public void setTenderType(String _tenderType) {
		this.tenderType = _tenderType;
	}

	public String getTenderType() {
		return this.tenderType;
	}

	/**
	 * The experyDate argument is stored as tenderDescription and returned by getTenderDescription.
	 */
	public void setTenderDescription(String experyDate) {
		this.tenderDescription = experyDate;
	}

	public String getTenderDescription() {
		return this.tenderDescription;
	}

	public void setAmount(DecimalNumber _amount) {
		this.amount = _amount;
	}

	public DecimalNumber getAmount() {
		return this.amount;
	}

	public void setTenderId(Integer tenderId) {
		this.tenderId = tenderId;
	}

	public Integer getTenderId() {
		return tenderId;
	}

}
