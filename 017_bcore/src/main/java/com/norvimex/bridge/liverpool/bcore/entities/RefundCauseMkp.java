/*
 * Describes a refund cause with a numeric id, a text description, an e-commerce marker, a web-side
 * cause id and a list of sub causes. All of these are set through plain setters, with no checks.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;
import java.util.List;

/**
 * Market place refund cause with its sub causes.
 */
public class RefundCauseMkp implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Integer rather than int, so an unset id reads null, and unboxing it would throw.
	 */
	private Integer id;
	private String description;
	private String ecommerce;
	private String refundCauseIdWeb;
	/**
	 * Raw list, null until it is set, and its element type is not enforced. The getter returns the
	 * stored list itself, so changes a caller makes show up here.
	 */
	private List refundCausesMkpSub;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEcommerce() {
		return ecommerce;
	}

	public void setEcommerce(String ecommerce) {
		this.ecommerce = ecommerce;
	}

	public String getRefundCauseIdWeb() {
		return refundCauseIdWeb;
	}

	public void setRefundCauseIdWeb(String refundCauseIdWeb) {
		this.refundCauseIdWeb = refundCauseIdWeb;
	}

	public List getRefundCausesMkpSub() {
		return refundCausesMkpSub;
	}

	public void setRefundCausesMkpSub(List refundCausesMkpSub) {
		this.refundCausesMkpSub = refundCausesMkpSub;
	}
}
