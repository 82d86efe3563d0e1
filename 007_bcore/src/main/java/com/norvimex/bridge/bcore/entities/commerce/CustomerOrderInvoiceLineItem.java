/*
 * Line item recording a receipt's date, number and amount; its constructor tags it with the type
 * code COILI.
 */
package com.norvimex.bridge.bcore.entities.commerce;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;

public class CustomerOrderInvoiceLineItem extends CustomerOrderLineItem {
	private static final long serialVersionUID = 6043854735991819445L;

	
	/**
	 * A mutable Date stored and returned by reference, so a caller changing it after set or get
	 * changes this item. The inherited equals ignores all three receipt fields.
	 */
	private Date receiptDate;
    
	private Integer receiptNumber;
	
	private DecimalNumber receiptAmount;
	
	
	public CustomerOrderInvoiceLineItem(){
		super.setCustomerOrderLineItemTypeCode("COILI");
	}

	public void setReceiptDate(Date receiptDate) {
		this.receiptDate = receiptDate;
	}

	public Date getReceiptDate() {
		return receiptDate;
	}

	public void setReceiptNumber(Integer receiptNumber) {
		this.receiptNumber = receiptNumber;
	}

	public Integer getReceiptNumber() {
		return receiptNumber;
	}

	public void setReceiptAmount(DecimalNumber receiptAmount) {
		this.receiptAmount = receiptAmount;
	}

	public DecimalNumber getReceiptAmount() {
		return receiptAmount;
	}
	
	
	
	
}
