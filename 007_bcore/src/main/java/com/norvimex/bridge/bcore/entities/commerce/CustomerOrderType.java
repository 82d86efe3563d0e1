/*
 * Names a kind of customer order by code and name and links it to its terms and conditions. Two
 * helpers classify the code as pickup or delivery.
 */
package com.norvimex.bridge.bcore.entities.commerce;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class CustomerOrderType extends ExtensibleEntity implements Serializable {
	
	private static final long serialVersionUID = 6360009414714167477L;
	
	private String customerOrderTypeCode;
	
	private String name;
	
	private CustomerOrderTermsAndConditions customerOrderTermsAndConditions;

	public String getCustomerOrderTypeCode() {
		return customerOrderTypeCode;
	}

	public void setCustomerOrderTypeCode(String customerOrderTypeCode) {
		this.customerOrderTypeCode = customerOrderTypeCode;
	}
	
	/**
	 * Case-sensitive match with the literal as receiver, so a null code returns false and so does
	 * "OFP". A code that is neither value makes both helpers false.
	 */
	public boolean isOrderForPickup(){
		return "ofp".equals(this.customerOrderTypeCode);
	}
	
	public boolean isOrderForDelivery(){
		return "ofd".equals(this.customerOrderTypeCode);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public CustomerOrderTermsAndConditions getCustomerOrderTermsAndConditions() {
		return customerOrderTermsAndConditions;
	}
	
	public void setCustomerOrderTermsAndConditions(
			CustomerOrderTermsAndConditions customerOrderTermsAndConditions) {
		this.customerOrderTermsAndConditions = customerOrderTermsAndConditions;
	}
	
}
