/*
 * Records one discount on an item: a boxed id, a promotion identifier, a reason code, the percent
 * and amount, and the price before and after the discount.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class CustomerOrderItemDiscountData
{

	private String		promotionID;
	/**
	 * Percent, amount, previousPrice and newPrice are independent fields, and no method checks
	 * that newPrice equals previousPrice minus amount.
	 */
	private DecimalNumber		percent;
	private DecimalNumber		amount;
	private String		reasonCode;
	private DecimalNumber		previousPrice;
	private DecimalNumber		newPrice;
	/**
	 * Boxed, so it stays null until setId runs.
	 */
	private Integer id;
	

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	
	public String getPromotionID() {
		return promotionID;
	}

	public void setPromotionID(String promotionID) {
		this.promotionID = promotionID;
	}
	
	public DecimalNumber getPercent() {
		return percent;
	}

	public void setPercent(DecimalNumber percent) {
		this.percent = percent;
	}
	
	public DecimalNumber getAmount() {
		return amount;
	}

	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}
	
	public String getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
	}

	public DecimalNumber getPreviousPrice() {
		return previousPrice;
	}

	public void setPreviousPrice(DecimalNumber previousPrice) {
		this.previousPrice = previousPrice;
	}
	
	public DecimalNumber getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(DecimalNumber newPrice) {
		this.newPrice = newPrice;
	}

}
