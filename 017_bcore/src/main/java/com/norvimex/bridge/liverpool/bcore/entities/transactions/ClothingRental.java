/*
 * Pairs a clothing rental order reference with a clothing type, both plain strings stored as
 * given.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Clothing rental order.
 */
public class ClothingRental implements Serializable {

	/**
	 * Fixed serial id; fields missing from an older stream load as null.
	 */
	private static final long serialVersionUID = 1L;

	private String order;
	private String typeClothing;

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getTypeClothing() {
		return typeClothing;
	}

	public void setTypeClothing(String typeClothing) {
		this.typeClothing = typeClothing;
	}
}
