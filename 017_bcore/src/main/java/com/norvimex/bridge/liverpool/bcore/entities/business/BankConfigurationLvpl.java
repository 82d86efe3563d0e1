/*
 * Pairs a bank code with its description. Both are plain strings that start null and are stored
 * exactly as their setters receive them.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

/**
 * Bank code and description of the bank configuration.
 */
public class BankConfigurationLvpl implements Serializable {

	private static final long serialVersionUID = 1L;

	private String bankCode;
	private String bankDesc;

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getBankDesc() {
		return bankDesc;
	}

	public void setBankDesc(String bankDesc) {
		this.bankDesc = bankDesc;
	}
}
