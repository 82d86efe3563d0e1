/*
 * Serializable notice for the operator with a title, a message and two display flags, all filled
 * through setters.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import java.io.Serializable;

/**
 * Aviso para el operador; large pide la ventana grande.
 */
public class WarningData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String message;
	/**
	 * Boxed so it can be left unset; isLarge compares with Boolean.TRUE, so both null and false
	 * read as false.
	 */
	private Boolean large;
	/**
	 * Primitive, so it reads false until it is set.
	 */
	private boolean rechargeItem;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isLarge() {
		return Boolean.TRUE.equals(large);
	}

	public void setLarge(Boolean large) {
		this.large = large;
	}

	public boolean isRechargeItem() {
		return rechargeItem;
	}

	public void setRechargeItem(boolean rechargeItem) {
		this.rechargeItem = rechargeItem;
	}
}
