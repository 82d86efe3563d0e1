/*
 * Read-only view of one tender entry from configuration; only the quote factor and maximum amount
 * have setters.
 */
package com.norvimex.bridge.liverpool.bcore.xml.helper;

/**
 * Medio de pago del archivo de configuracion (etiqueta tender, id como atributo). El tipo 4 es
 * moneda extranjera, con simbolo y factor de cotizacion.
 */
public class TenderConfiguration {

	/**
	 * Wrapper type, so a tender without an id gives null rather than 0.
	 */
	private Short id;
	private int type;
	private String descriptor;
	private String currencySymbol;
	/**
	 * Primitive double, so a tender that sets no factor reads as 0.0.
	 */
	private double quoteFactor;
	/**
	 * Amounts stay as text; this class does not parse or compare them.
	 */
	private String minAmount;
	private String maxAmount;
	/**
	 * These flags read false when not set.
	 */
	private boolean enabled;
	private boolean allowedInSale;
	private boolean allowedInRefund;
	private boolean change;
	private boolean cashdrawerOpeningRequired;

	public Short getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public double getQuoteFactor() {
		return quoteFactor;
	}

	public void setQuoteFactor(double quoteFactor) {
		this.quoteFactor = quoteFactor;
	}

	public String getMinAmount() {
		return minAmount;
	}

	public String getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(String maxAmount) {
		this.maxAmount = maxAmount;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isAllowedInSale() {
		return allowedInSale;
	}

	public boolean isAllowedInRefund() {
		return allowedInRefund;
	}

	public boolean isChange() {
		return change;
	}

	public boolean isCashdrawerOpeningRequired() {
		return cashdrawerOpeningRequired;
	}
}
