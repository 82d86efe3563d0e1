/*
 * Describes one payment entry of an audit: text fields for the adminFinan, bank branch, currency
 * and payment method, and four float amounts. Instances are collected through
 * AuditDTO.addMethodPay.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.cashaudit;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

public class PayDTO extends DTO {

	private static final long serialVersionUID = 1L;

	private String adminFinan;
	
	private String bankBranch;
	
	private String currency;

	private String methodPayment;
	
	/**
	 * The float amounts default to 0.0f, so an amount never set cannot be told apart from an
	 * explicit zero. Float is binary, so a value such as 0.1 is stored as roughly 0.100000001, and
	 * sums of many amounts can drift in the last cents.
	 */
	private float salesAmount;
	
	private float value;

	private float valueCalc;

	private float valueExhaust;
	
	public String getAdminFinan() {
		return adminFinan;
	}

	public void setAdminFinan(String adminFinan) {
		this.adminFinan = adminFinan;
	}

	public String getBankBranch() {
		return bankBranch;
	}

	public void setBankBranch(String bankBranch) {
		this.bankBranch = bankBranch;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getMethodPayment() {
		return methodPayment;
	}

	public void setMethodPayment(String methodPayment) {
		this.methodPayment = methodPayment;
	}

	public float getSalesAmount() {
		return salesAmount;
	}

	public void setSalesAmount(float salesAmount) {
		this.salesAmount = salesAmount;
	}

	public float getValue() {
		return value;
	}

	/**
	 * The parameter is named valor but is stored in the value field, which getValue returns.
	 */
	public void setValue(float valor) {
		this.value = valor;
	}

	public float getValueCalc() {
		return valueCalc;
	}

	public void setValueCalc(float valueCalc) {
		this.valueCalc = valueCalc;
	}

	public float getValueExhaust() {
		return valueExhaust;
	}

	public void setValueExhaust(float valueExhaust) {
		this.valueExhaust = valueExhaust;
	}

}
