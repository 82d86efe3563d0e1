package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Warning message shown to the operator.
 */
public class Warning implements Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean large;
	private String message;
	private String title;
	private boolean rechargeItem;

	public Boolean getLarge() {
		return large;
	}

	public void setLarge(Boolean large) {
		this.large = large;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isRechargeItem() {
		return rechargeItem;
	}

	public void setRechargeItem(boolean rechargeItem) {
		this.rechargeItem = rechargeItem;
	}
}
