/*
 * Holds two switches and a percentage for warranty sales to PIF customers.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Warranty sale options for PIF customers.
 */
public class PifWarranty implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both flags are primitives that start false until a setter turns them on.
	 */
	private boolean enabled;
	private boolean sellWarrantyToPifCustomers;
	/**
	 * The percentage is text and is never parsed here; a value such as "10" must be converted by
	 * its reader before any arithmetic.
	 */
	private String liverpoolCardPaymentPercentage;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isSellWarrantyToPifCustomers() {
		return sellWarrantyToPifCustomers;
	}

	public void setSellWarrantyToPifCustomers(boolean sellWarrantyToPifCustomers) {
		this.sellWarrantyToPifCustomers = sellWarrantyToPifCustomers;
	}

	public String getLiverpoolCardPaymentPercentage() {
		return liverpoolCardPaymentPercentage;
	}

	public void setLiverpoolCardPaymentPercentage(String liverpoolCardPaymentPercentage) {
		this.liverpoolCardPaymentPercentage = liverpoolCardPaymentPercentage;
	}
}
