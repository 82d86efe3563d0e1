/*
 * Keeps a single string of transactions, stored as given with no splitting or checking.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Transactions allowing percentage item discounts.
 */
public class PercentageDiscountByItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String transactions;

	public String getTransactions() {
		return transactions;
	}

	public void setTransactions(String transactions) {
		this.transactions = transactions;
	}
}
