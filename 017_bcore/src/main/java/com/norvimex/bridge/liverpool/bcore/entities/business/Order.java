/*
 * Serializable value holder for one order's header and its lines, as read from an order
 * cancellation answer. Every field is private and is reached only through its plain getter and
 * setter. These neither validate nor convert, so any value, null included, is kept exactly as
 * given.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

/**
 * Order of an order cancellation answer.
 */
public class Order implements Serializable {

	private static final long serialVersionUID = 1L;

	private String documentType;
	private String enterpriseCode;
	private String freightFlag;
	private String orderDate;
	/**
	 * Held by reference: the getter returns the very object that was set, so changes made through
	 * it show up in this order.
	 */
	private OrderLines orderLines;
	private String orderName;
	private String orderNo;

	public String getDocumentType() {
		return documentType;
	}

	public void setDocumentType(String documentType) {
		this.documentType = documentType;
	}

	public String getEnterpriseCode() {
		return enterpriseCode;
	}

	public void setEnterpriseCode(String enterpriseCode) {
		this.enterpriseCode = enterpriseCode;
	}

	public String getFreightFlag() {
		return freightFlag;
	}

	public void setFreightFlag(String freightFlag) {
		this.freightFlag = freightFlag;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public OrderLines getOrderLines() {
		return orderLines;
	}

	public void setOrderLines(OrderLines orderLines) {
		this.orderLines = orderLines;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
}
