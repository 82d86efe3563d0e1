/*
 * A CustomerAccount tied to one LoyaltyProgram. It adds a net sales amount and its own effective
 * and expiration dates to the fields it inherits.
 */
package com.norvimex.bridge.bcore.entities.party.customer.account;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;

public class CustomerLoyaltyAccount extends CustomerAccount {

	private static final long serialVersionUID = 1L;

	private LoyaltyProgram program;
	private DecimalNumber netSalesAmount;
	private Date effectiveDate;
	private Date expirationDate;

	/**
	 * Returns the fixed text LOYALTY for every instance. Code that branches on getDiscriminator
	 * can tell this subclass apart without using instanceof.
	 */
	public String getDiscriminator() {
		return "LOYALTY";
	}

	public LoyaltyProgram getProgram() {
		return program;
	}

	public void setProgram(LoyaltyProgram program) {
		this.program = program;
	}

	public DecimalNumber getNetSalesAmount() {
		return netSalesAmount;
	}

	public void setNetSalesAmount(DecimalNumber netSalesAmount) {
		this.netSalesAmount = netSalesAmount;
	}

	public Date getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(Date effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
}
