/*
 * Serializable holder that pairs an installment count with its interest as a DecimalNumber and an
 * amount kept as a String; every field is null until its setter is called.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

public class InstallmentsDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Integer installments;
	private DecimalNumber interests;
	private String amount;
	
	public Integer getInstallments() {
		return installments;
	}
	public void setInstallments(Integer installments) {
		this.installments = installments;
	}
	public DecimalNumber getInterests() {
		return interests;
	}
	public void setInterests(DecimalNumber interests) {
		this.interests = interests;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
}
