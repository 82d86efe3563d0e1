/*
 * Tags a customer order line with type code "COTP" at construction and adds no fields of its own.
 */
package com.norvimex.bridge.bcore.entities.commerce;

public class CustomerOrderTenderPreauthorization extends CustomerOrderLineItem {

	private static final long serialVersionUID = 6267202348931587406L;

	public CustomerOrderTenderPreauthorization() {
		this.setCustomerOrderLineItemTypeCode("COTP");
	}
	
}
