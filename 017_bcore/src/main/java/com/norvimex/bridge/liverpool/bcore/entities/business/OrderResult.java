/*
 * Serializable wrapper around a single Order, which stays null until setOrder is called.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

/**
 * Result of an order cancellation query.
 */
public class OrderResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private Order order;

	public Order getOrder() {
		return order;
	}

	public void setOrder(Order order) {
		this.order = order;
	}
}
