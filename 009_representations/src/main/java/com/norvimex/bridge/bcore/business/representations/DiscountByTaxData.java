/*
 * Carries a set of DecimalNumber amounts and percentages for one discount grouped by tax, each
 * kept in its own field with a matching getter and setter. Nothing is computed here: whatever
 * values the caller supplies are what other code reads back.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class DiscountByTaxData {

	/**
	 * All nine fields are public, so code may read or write them directly as well as through the
	 * accessors. Both paths reach the same storage, and neither one checks for null or rescales a
	 * value.
	 */
	public DecimalNumber vatPercentage;
	public DecimalNumber netValue;
	public DecimalNumber priceWithoutVAT;
	public DecimalNumber priceIvaAmount;
	public DecimalNumber internalTaxes;
	public DecimalNumber percentageTotal;
	public DecimalNumber originalNetValue;
	public DecimalNumber amount;
	public DecimalNumber grossAmount;

	public DecimalNumber getAmount() {
		return amount;
	}

	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}

	public DecimalNumber getVatPercentage() {
		return vatPercentage;
	}

	public void setVatPercentage(DecimalNumber vatPercentage) {
		this.vatPercentage = vatPercentage;
	}

	public DecimalNumber getNetValue() {
		return netValue;
	}

	public void setNetValue(DecimalNumber netValue) {
		this.netValue = netValue;
	}

	public DecimalNumber getPriceWithoutVAT() {
		return priceWithoutVAT;
	}

	public void setPriceWithoutVAT(DecimalNumber priceWithoutVAT) {
		this.priceWithoutVAT = priceWithoutVAT;
	}

	public DecimalNumber getPriceIvaAmount() {
		return priceIvaAmount;
	}

	public void setPriceIvaAmount(DecimalNumber priceIvaAmount) {
		this.priceIvaAmount = priceIvaAmount;
	}

	public DecimalNumber getInternalTaxes() {
		return internalTaxes;
	}

	public void setInternalTaxes(DecimalNumber internalTaxes) {
		this.internalTaxes = internalTaxes;
	}

	public DecimalNumber getPercentageTotal() {
		return percentageTotal;
	}

	public void setPercentageTotal(DecimalNumber percentageTotal) {
		this.percentageTotal = percentageTotal;
	}

	public DecimalNumber getOriginalNetValue() {
		return originalNetValue;
	}

	public void setOriginalNetValue(DecimalNumber originalNetValue) {
		this.originalNetValue = originalNetValue;
	}

	public DecimalNumber getGrossAmount() {
		return grossAmount;
	}

	public void setGrossAmount(DecimalNumber grossAmount) {
		this.grossAmount = grossAmount;
	}

}
