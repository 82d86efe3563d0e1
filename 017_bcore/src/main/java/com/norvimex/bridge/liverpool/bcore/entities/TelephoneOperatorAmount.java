/*
 * Links one recharge amount of an operator to the sku sold for it, under its own id.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;

/**
 * A recharge amount of a telephone operator and its sku.
 */
public class TelephoneOperatorAmount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * The amount is kept as a string, so it must be parsed before any arithmetic, and it is null
	 * until set.
	 */
	private String amount;
	private String sku;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}
}
