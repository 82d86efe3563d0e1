/*
 * Links one item code to one internal tax code together with a DecimalNumber amount, as a plain
 * bean with no logic of its own.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class InternalTaxItemData {

	private String itemCode;
	
	private String internalTaxCode;
	
	/**
	 * The amount is stored as it is given. Nothing here checks it against the amount of the
	 * matching tax definition.
	 */
	private DecimalNumber amount;

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getInternalTaxCode() {
		return internalTaxCode;
	}

	public void setInternalTaxCode(String internalTaxCode) {
		this.internalTaxCode = internalTaxCode;
	}

	public DecimalNumber getAmount() {
		return amount;
	}

	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}
	
	
}
