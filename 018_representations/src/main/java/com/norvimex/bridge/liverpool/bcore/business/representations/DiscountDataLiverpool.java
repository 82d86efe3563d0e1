/*
 * Extends DiscountData with a list of description strings, a reason code, a combined display
 * message and a nullable new-price flag, all handled by plain accessors.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.DiscountData;

import java.util.ArrayList;
import java.util.List;

public class DiscountDataLiverpool  extends DiscountData {
	
	/**
	 * Starts as an empty ArrayList so addDescription works on a new instance; after
	 * setDescriptions(null), addDescription throws NullPointerException.
	 */
	private List descriptions = new ArrayList();
	private String reasonCode;
	private String concatDisplayMessage;
	/**
	 * Boxed Boolean, so it stays null until set, giving an unset state besides true and false.
	 */
	private Boolean isNewPrice;

	public DiscountDataLiverpool() {
		super();
	}

	public List getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(List descriptions) {
		this.descriptions = descriptions;
	}
	/**
	 * Appends to whatever list is held at the time, including one handed in through
	 * setDescriptions, so that caller's list changes too.
	 */
	public void addDescription(String description) {
		this.descriptions.add(description);
	}

	public String getReasonCode() {
		return reasonCode;
	}
	public void setReasonCode(String reasonCode) {
		this.reasonCode = reasonCode;
	}
	
	public String getConcatDisplayMessage() {
		return concatDisplayMessage;
	}

	public void setConcatDisplayMessage(String concatDisplayMessage) {
		this.concatDisplayMessage = concatDisplayMessage;
	}

	
	public Boolean getIsNewPrice() {
		return isNewPrice;
	}

	public void setIsNewPrice(Boolean isNewPrice) {
		this.isNewPrice = isNewPrice;
	}
}
