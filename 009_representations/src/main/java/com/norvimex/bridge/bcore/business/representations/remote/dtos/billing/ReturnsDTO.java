/*
 * Pairs a raw, untyped List held under returnsNcc with a customer name string; the list is stored
 * and returned by reference, and both stay null until set.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.billing;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

import java.util.List;

public class ReturnsDTO extends DTO{
	
	private static final long serialVersionUID = 1L;
	
	private List returnsNcc; 
	private String customerName;
	
	
	
	public List getReturnsNcc() {
		return returnsNcc;
	}
	public void setReturnsNcc(List returnsNcc) {
		this.returnsNcc = returnsNcc;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

}
