/*
 * Line item carrying a charge amount and a description; its constructor tags it with the type code
 * COCLI.
 */
package com.norvimex.bridge.bcore.entities.commerce;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class CustomerOrderChargeLineItem  extends CustomerOrderLineItem {

	private static final long serialVersionUID = 6267202348931587406L;

	private DecimalNumber charge;
	
	private String chargeDescription;
	
	
	public CustomerOrderChargeLineItem(){
		super.setCustomerOrderLineItemTypeCode("COCLI");
	}

	public DecimalNumber getCharge() {
		return charge;
	}

	public String getChargeDescription() {
		return chargeDescription;
	}

	/**
	 * The inherited equals and hashCode do not look at the charge or its description.
	 */
	public void setCharge(DecimalNumber charge) {
		this.charge = charge;
	}

	public void setChargeDescription(String chargeDescription) {
		this.chargeDescription = chargeDescription;
	}
	
	
}
