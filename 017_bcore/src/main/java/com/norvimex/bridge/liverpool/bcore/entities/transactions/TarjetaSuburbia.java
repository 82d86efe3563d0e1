/*
 * Describes one card prefix with its logo, bank code, excluded transactions and four flags.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Suburbia card prefix and its options.
 */
public class TarjetaSuburbia implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * prefix is text, so a value like "0412" keeps its leading zero.
	 */
	private String prefix;
	/**
	 * All four flags are primitives that start false; wallet and ewallet are separate fields, and
	 * setting one leaves the other unchanged.
	 */
	private boolean costumer;
	private String logo;
	private String bankCode;
	private boolean wallet;
	private boolean firstDayDiscount;
	/**
	 * excludeTransactions is one string that this class does not split, so any list format is up
	 * to its readers.
	 */
	private String excludeTransactions;
	private boolean ewallet;

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public boolean isCostumer() {
		return costumer;
	}

	public void setCostumer(boolean costumer) {
		this.costumer = costumer;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public boolean isWallet() {
		return wallet;
	}

	public void setWallet(boolean wallet) {
		this.wallet = wallet;
	}

	public boolean isFirstDayDiscount() {
		return firstDayDiscount;
	}

	public void setFirstDayDiscount(boolean firstDayDiscount) {
		this.firstDayDiscount = firstDayDiscount;
	}

	public String getExcludeTransactions() {
		return excludeTransactions;
	}

	public void setExcludeTransactions(String excludeTransactions) {
		this.excludeTransactions = excludeTransactions;
	}

	public boolean isEwallet() {
		return ewallet;
	}

	public void setEwallet(boolean ewallet) {
		this.ewallet = ewallet;
	}
}
