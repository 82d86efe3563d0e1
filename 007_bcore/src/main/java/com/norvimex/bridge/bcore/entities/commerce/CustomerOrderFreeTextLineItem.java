/*
 * Line item with no fields of its own; its constructor only tags it with the type code COFTLI.
 */
package com.norvimex.bridge.bcore.entities.commerce;

public class CustomerOrderFreeTextLineItem  extends CustomerOrderLineItem {

	private static final long serialVersionUID = 1L;

	public CustomerOrderFreeTextLineItem(){
		super.setCustomerOrderLineItemTypeCode("COFTLI");
	}
	
}
