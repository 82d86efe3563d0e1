/*
 * Line item pairing a Tender with an amount; its constructor tags it with the type code COPAYLI.
 */
package com.norvimex.bridge.bcore.entities.commerce;

import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public class CustomerOrderPaymentLineItem extends CustomerOrderLineItem{

	/**
	 * Same number as in CustomerOrderChargeLineItem. Each class is checked against its own value,
	 * so sharing the number has no effect.
	 */
	private static final long serialVersionUID = 6267202348931587406L;
	
	private Tender tender;
	private DecimalNumber amount;	
	public CustomerOrderPaymentLineItem(){
		super.setCustomerOrderLineItemTypeCode("COPAYLI");
	}
	
	
	public void setTender(Tender tender) {
		this.tender = tender;
	}

	public Tender getTender() {
		return tender;
	}

	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}

	public DecimalNumber getAmount() {
		return amount;
	}	
}
