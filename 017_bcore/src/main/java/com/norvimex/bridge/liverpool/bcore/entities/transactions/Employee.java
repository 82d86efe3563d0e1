/*
 * Extends Customer with employee account data: account number, account type, input type, a
 * temporary-employee flag and a type string, all with plain accessors that add no checks.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import com.norvimex.bridge.bcore.entities.party.customer.Customer;

/**
 * Employee customer of a ticket.
 */
public class Employee extends Customer {

	private static final long serialVersionUID = 1L;

	private String account;
	/**
	 * Integer, so it is null until set and must be checked before unboxing.
	 */
	private Integer accountType;
	private String inputType;
	/**
	 * Primitive boolean, so it starts false.
	 */
	private boolean temporaryEmployee;
	private String type;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Integer getAccountType() {
		return accountType;
	}

	public void setAccountType(Integer accountType) {
		this.accountType = accountType;
	}

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public boolean isTemporaryEmployee() {
		return temporaryEmployee;
	}

	public void setTemporaryEmployee(boolean temporaryEmployee) {
		this.temporaryEmployee = temporaryEmployee;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
