/*
 * Discount subtype that adds one Boolean flag, isFistDayPurchase, which defaults to FALSE. The
 * no-argument constructor only delegates to Discount.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.entities.Discount;

public class LiverpoolDiscount extends Discount {

	private static final long serialVersionUID = 668774278641241908L;
	/**
	 * Can still be set to null through the setter, so readers should not assume the value is
	 * non-null.
	 */
	private Boolean isFistDayPurchase = Boolean.FALSE;
	
	public LiverpoolDiscount(){
		super();
	}

	/**
	 * @return the isFistDayPurchase
	 */
	public Boolean getIsFistDayPurchase() {
		return isFistDayPurchase;
	}

	/**
	 * @param isFistDayPurchase the isFistDayPurchase to set
	 */
	public void setIsFistDayPurchase(Boolean isFistDayPurchase) {
		this.isFistDayPurchase = isFistDayPurchase;
	}
	
}
