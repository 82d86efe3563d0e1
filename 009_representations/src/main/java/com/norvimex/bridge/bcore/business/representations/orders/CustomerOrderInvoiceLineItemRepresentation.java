/*
 * Records one receipt issued for a customer order: transaction id, order sequence number, and
 * receipt number, date and amount. Values are stored as given, and the amount is not rescaled.
 */
package com.norvimex.bridge.bcore.business.representations.orders;

import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;

public class CustomerOrderInvoiceLineItemRepresentation extends Representation {
	
	private Integer transactionId;

	private Integer customerOrderSequenceNumber;
		
	private Integer receiptNumber;
	
	private Date receiptDate;
	
	private DecimalNumber receiptAmount;
	
	public void setTransactionId(Integer id){
		this.transactionId = id;
	}

	public Integer getTransactionId(){
		return this.transactionId;
	}
	
	public void setCustomerOrderSequenceNumber(Integer customerOrderSequenceNumber){
		this.customerOrderSequenceNumber = customerOrderSequenceNumber;
	}

	public Integer getCustomerOrderSequenceNumber(){
		return this.customerOrderSequenceNumber;
	}
    
	public void setReceiptNumber(Integer number){
		this.receiptNumber = number;
	}

	public Integer getReceiptNumber(){
		return this.receiptNumber;
	}
	
	/**
	 * Keeps the caller's Date object itself, so later changes to that object show through
	 * getReceiptDate.
	 */
	public void setReceiptDate(Date date){
		this.receiptDate = date;
	}

	public Date getReceiptDate(){
		return this.receiptDate;
	}
	
	public void setReceiptAmount(DecimalNumber amount){
		this.receiptAmount = amount;
	}

	public DecimalNumber getReceiptAmount(){
		return this.receiptAmount;
	} 
}
