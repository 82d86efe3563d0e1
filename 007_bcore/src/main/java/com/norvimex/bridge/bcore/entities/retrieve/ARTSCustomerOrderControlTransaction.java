/*
 * Extends the base ARTS transaction with the customer order it controls, plus that order's type
 * and state. Each of the three is a separate field that starts null and is set through its own
 * setter. Nothing here ties them together, so callers must keep the type and state consistent with
 * the order.
 */
package com.norvimex.bridge.bcore.entities.retrieve;

import com.norvimex.bridge.bcore.entities.commerce.CustomerOrder;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderState;
import com.norvimex.bridge.bcore.entities.commerce.CustomerOrderType;

import java.io.Serializable;

public class ARTSCustomerOrderControlTransaction extends ARTSTransaction implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * All three stay null until set, and the getters return null rather than a default.
	 */
	private CustomerOrder customerOrder				= null;
	private CustomerOrderType customerOrderType		= null;
	private CustomerOrderState customerOrderState	= null;	
	
	public CustomerOrder getCustomerOrder() {
		return customerOrder;
	}
	public void setCustomerOrder(CustomerOrder customerOrder) {
		this.customerOrder = customerOrder;
	}
	public CustomerOrderType getCustomerOrderType() {
		return customerOrderType;
	}
	public void setCustomerOrderType(CustomerOrderType customerOrderType) {
		this.customerOrderType = customerOrderType;
	}
	public CustomerOrderState getCustomerOrderState() {
		return customerOrderState;
	}
	public void setCustomerOrderState(CustomerOrderState customerOrderState) {
		this.customerOrderState = customerOrderState;
	}

}
