/*
 * Holds the data of one credit payment as a mutable bean whose getters return fields as stored and
 * whose setters overwrite them, with no validation, conversion or link between fields. Nothing
 * here computes one amount from another, so any agreement between value, change and discount is
 * left to the code that fills and reads it.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.credit;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

/**
 * Represents a credit payment
 */
public class CreditPaymentDTO extends DTO {

	/**
	 * Java serialization compares this constant between writer and reader; changing it makes
	 * streams written under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String sequency;

	/**
	 * A primitive float starts at 0.0 and can never be null, so an amount that was never set reads
	 * the same as a real zero. Float keeps about seven significant digits: setValue(0.1f) stores
	 * 0.100000001490116..., and 16777217 rounds to 16777216.
	 */
	private float value;

	private String methodPayment;

	private String conditionPayment;

	private String adminFinan;

	private String numberCard;

	private String notes;

	private String typeCard;

	private String currency;

	private String cuit;

	private String nameCustomer;

	/**
	 * change, discount and valueCurrency1 follow the same primitive float rules as value: zero by
	 * default, no null state, limited precision.
	 */
	private float change;

	private float discount;

	private float valueCurrency1;

	public String getSequency() {
		return sequency;
	}

	public void setSequency(String sequency) {
		this.sequency = sequency;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public String getMethodPayment() {
		return methodPayment;
	}

	public void setMethodPayment(String methodPayment) {
		this.methodPayment = methodPayment;
	}

	public String getConditionPayment() {
		return conditionPayment;
	}

	public void setConditionPayment(String conditionPayment) {
		this.conditionPayment = conditionPayment;
	}

	public String getAdminFinan() {
		return adminFinan;
	}

	public void setAdminFinan(String adminFinan) {
		this.adminFinan = adminFinan;
	}

	public String getNumberCard() {
		return numberCard;
	}

	public void setNumberCard(String numberCard) {
		this.numberCard = numberCard;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getTypeCard() {
		return typeCard;
	}

	public void setTypeCard(String typeCard) {
		this.typeCard = typeCard;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCuit() {
		return cuit;
	}

	public void setCuit(String cuit) {
		this.cuit = cuit;
	}

	public String getNameCustomer() {
		return nameCustomer;
	}

	public void setNameCustomer(String nameCustomer) {
		this.nameCustomer = nameCustomer;
	}

	public float getChange() {
		return change;
	}

	public void setChange(float change) {
		this.change = change;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public float getValueCurrency1() {
		return valueCurrency1;
	}

	public void setValueCurrency1(float valueCurrency1) {
		this.valueCurrency1 = valueCurrency1;
	}
}
