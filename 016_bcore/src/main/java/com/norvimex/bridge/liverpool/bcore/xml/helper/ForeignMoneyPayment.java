package com.norvimex.bridge.liverpool.bcore.xml.helper;

import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * Pago en moneda extranjera: el factor de cotizacion y el simbolo de la moneda.
 */
public class ForeignMoneyPayment extends Payment {

	/**
	 * The factor is a DecimalNumber here, while TenderConfiguration holds it as a double.
	 */
	private DecimalNumber quoteFactor;
	private String currencySymbol;

	/**
	 * Each call builds the type through PaymentType.createForeignMoneyPayment; no type is stored
	 * in a field.
	 */
	public PaymentType getPaymentMethodType() {
		return PaymentType.createForeignMoneyPayment();
	}

	public DecimalNumber getQuoteFactor() {
		return quoteFactor;
	}

	public void setQuoteFactor(DecimalNumber quoteFactor) {
		this.quoteFactor = quoteFactor;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}
}
