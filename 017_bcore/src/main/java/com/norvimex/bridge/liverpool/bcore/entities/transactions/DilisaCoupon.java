/*
 * Links a Dilisa account number to a name for a coupon, both stored as given strings.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Dilisa account of a coupon.
 */
public class DilisaCoupon implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as text, so any leading zeros in the account survive.
	 */
	private String dilisaAccount;
	private String name;

	public String getDilisaAccount() {
		return dilisaAccount;
	}

	public void setDilisaAccount(String dilisaAccount) {
		this.dilisaAccount = dilisaAccount;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
