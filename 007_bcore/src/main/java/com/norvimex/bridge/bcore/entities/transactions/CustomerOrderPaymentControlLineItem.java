/*
 * Records one payment applied to a customer order control transaction: the tender's id, type and
 * description, and the amount paid with it, together with the order sequence number and a
 * back-reference to the control transaction. Every member is a plain accessor with no checks, so
 * each field stays null until set.
 */
package com.norvimex.bridge.bcore.entities.transactions;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class CustomerOrderPaymentControlLineItem
{

	public CustomerOrderPaymentControlLineItem()
	{
	}

	public CustomerOrderControlTransaction getCustomerOrderControlTransaction()
	{
		return customerOrderControlTransaction;
	}

	public void setCustomerOrderControlTransaction(CustomerOrderControlTransaction customerOrderControlTransaction)
	{
		this.customerOrderControlTransaction = customerOrderControlTransaction;
	}

	public Integer getCustomerOrderSequenceNumber()
	{
		return customerOrderSequenceNumber;
	}

	public void setCustomerOrderSequenceNumber(Integer customerOrderSequenceNumber)
	{
		this.customerOrderSequenceNumber = customerOrderSequenceNumber;
	}

	public String getTenderType()
	{
		return tenderType;
	}

	public void setTenderType(String tenderType)
	{
		this.tenderType = tenderType;
	}

	public String getTenderDescription()
	{
		return tenderDescription;
	}

	public void setTenderDescription(String tenderDescription)
	{
		this.tenderDescription = tenderDescription;
	}

	public DecimalNumber getAmount()
	{
		return amount;
	}

	public void setAmount(DecimalNumber amount)
	{
		this.amount = amount;
	}

	public Integer getTenderId()
	{
		return tenderId;
	}

	public void setTenderId(Integer tenderId)
	{
		this.tenderId = tenderId;
	}

	/**
	 * The back-reference is not maintained from this side; setting it here does not register this
	 * line with the transaction.
	 */
	private CustomerOrderControlTransaction customerOrderControlTransaction;

	private Integer customerOrderSequenceNumber;
	private Integer tenderId;
	private String tenderType;
	private String tenderDescription;
	private DecimalNumber amount;
}
