/*
 * Records one invoice issued against a customer order control transaction: the transaction id, the
 * owning control transaction, the order sequence number, and the receipt's number, date and
 * amount. Every member is a plain accessor without checks, so all fields stay null until set. The
 * transaction id and the control transaction reference are stored independently of each other.
 */
package com.norvimex.bridge.bcore.entities.transactions;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;

public class CustomerOrderInvoiceControlLineItem
{

	public CustomerOrderInvoiceControlLineItem()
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

	public void setTransactionId(Integer transactionId)
	{
		this.transactionId = transactionId;
	}

	public Integer getTransactionId()
	{
		return transactionId;
	}

	public Integer getCustomerOrderSequenceNumber()
	{
		return customerOrderSequenceNumber;
	}

	public void setCustomerOrderSequenceNumber(Integer customerOrderSequenceNumber)
	{
		this.customerOrderSequenceNumber = customerOrderSequenceNumber;
	}

	public void setReceiptNumber(Integer receiptNumber)
	{
		this.receiptNumber = receiptNumber;
	}

	public Integer getReceiptNumber()
	{
		return receiptNumber;
	}

	public void setReceiptDate(Date receiptDate)
	{
		this.receiptDate = receiptDate;
	}

	public Date getReceiptDate()
	{
		return receiptDate;
	}

	public void setReceiptAmount(DecimalNumber receiptAmount)
	{
		this.receiptAmount = receiptAmount;
	}

	public DecimalNumber getReceiptAmount()
	{
		return receiptAmount;
	}


	/**
	 * Kept separately from the customerOrderControlTransaction reference, so setting one does not
	 * set the other.
	 */
	private Integer transactionId;
	private CustomerOrderControlTransaction customerOrderControlTransaction;
	private Integer customerOrderSequenceNumber;
	private Integer receiptNumber;
	/**
	 * Held as a java.util.Date, a mutable object, stored and returned by reference.
	 */
	private Date receiptDate;
	private DecimalNumber receiptAmount;
}
