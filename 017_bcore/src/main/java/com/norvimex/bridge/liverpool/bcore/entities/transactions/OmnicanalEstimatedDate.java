/*
 * Holds one delivery estimate for a sku as eleven strings: the day count, edd1 and edd2, store,
 * fulfillment type, express options, times and an error code. Nothing is parsed or checked here,
 * so numbers, dates and times stay in whatever text form the setter was given.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Estimated delivery date of a sku.
 */
public class OmnicanalEstimatedDate implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * days is text; using it as a number needs parsing, and Integer.parseInt throws
	 * NumberFormatException on an empty or non-numeric value.
	 */
	private String days;
	private String edd1;
	private String edd2;
	/**
	 * errorCode sits beside the estimate fields and nothing clears them when it is set, so a line
	 * with an error code can still hold dates.
	 */
	private String errorCode;
	private String expressDelivery;
	private String expressToday;
	private String fulfillmentType;
	private String skuId;
	private String store;
	private String timeBeforeToOrder;
	private String timeToDeliver;

	public String getDays() {
		return days;
	}

	public void setDays(String days) {
		this.days = days;
	}

	public String getEdd1() {
		return edd1;
	}

	public void setEdd1(String edd1) {
		this.edd1 = edd1;
	}

	public String getEdd2() {
		return edd2;
	}

	public void setEdd2(String edd2) {
		this.edd2 = edd2;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public String getExpressDelivery() {
		return expressDelivery;
	}

	public void setExpressDelivery(String expressDelivery) {
		this.expressDelivery = expressDelivery;
	}

	public String getExpressToday() {
		return expressToday;
	}

	public void setExpressToday(String expressToday) {
		this.expressToday = expressToday;
	}

	public String getFulfillmentType() {
		return fulfillmentType;
	}

	public void setFulfillmentType(String fulfillmentType) {
		this.fulfillmentType = fulfillmentType;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getStore() {
		return store;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public String getTimeBeforeToOrder() {
		return timeBeforeToOrder;
	}

	public void setTimeBeforeToOrder(String timeBeforeToOrder) {
		this.timeBeforeToOrder = timeBeforeToOrder;
	}

	public String getTimeToDeliver() {
		return timeToDeliver;
	}

	public void setTimeToDeliver(String timeToDeliver) {
		this.timeToDeliver = timeToDeliver;
	}
}
