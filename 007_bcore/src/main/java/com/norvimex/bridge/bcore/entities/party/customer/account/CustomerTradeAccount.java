/*
 * Subclass of CustomerAccount that carries two DecimalNumber discount values, an amount and a
 * percent, and reports the fixed discriminator TRADE. The two values are independent nullable
 * fields with no check or link between them in this class.
 */
package com.norvimex.bridge.bcore.entities.party.customer.account;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class CustomerTradeAccount extends CustomerAccount {

	private static final long serialVersionUID = 1L;
	
	private DecimalNumber discountAmount;
	private DecimalNumber discountPercent;

	public DecimalNumber getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(DecimalNumber discountAmount) {
		this.discountAmount = discountAmount;
	}

	public DecimalNumber getDiscountPercent() {
		return discountPercent;
	}
	
	public void setDiscountPercent(DecimalNumber discountPercent) {
		this.discountPercent = discountPercent;
	}
	
	@Override
	public String getDiscriminator() {
		return "TRADE";
	}
}
