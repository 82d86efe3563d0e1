/*
 * Holds the data of one payment as a mutable bean extending DTO, with nothing but paired getters
 * and setters over private fields. Text fields start as null and the four amount fields start as
 * 0.0 because they are primitive floats. No setter checks or converts its argument, so each getter
 * returns exactly what the matching setter last stored.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.monedero;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

/**
 * This object contain data to payment
 */
public class MonederoPaymentDTO extends DTO {

	/**
	 * generated serial UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Payment sequence
	 */
	private String sequency;

	/**
	 * Payment value
	 */
	private float value;

	/**
	 * Payment method
	 */
	private String methodPayment;

	/**
	 * Card installments
	 */
	private String conditionPayment;

	/**
	 * Card administrator
	 */
	private String adminFinan;

	/**
	 * Card number without Hyphen
	 */
	private String numberCard;

	/**
	 * Authorization number
	 */
	private String notes;

	/**
	 * Card type
	 */
	private String typeCard;

	/**
	 * Currency
	 */
	private String currency;

	/**
	 * Customer CUIT
	 */
	private String cuit;

	/**
	 * Customer name
	 */
	private String nameCustomer;

	/**
	 * Payment change
	 */
	private float change;

	/**
	 * Payment Discount
	 */
	private float discount;

	/**
	 * valueCurrency1
	 */
	private float valueCurrency1;

	public String getSequency() {
		return sequency;
	}

	public void setSequency(String sequency) {
		this.sequency = sequency;
	}

	/**
	 * Returns 0.0 until setValue is called, since a primitive float has no null state to mark an
	 * unset amount.
	 */
	public float getValue() {
		return value;
	}

	/**
	 * Negative, NaN or infinite amounts are stored as given; any range rule must be enforced by
	 * the caller.
	 */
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

	/**
	 * Hyphens are not removed here, so the value comes back exactly as passed to setNumberCard.
	 */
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

	/**
	 * The text is kept as given, with no format or check-digit validation.
	 */
	public void setCuit(String cuit) {
		this.cuit = cuit;
	}

	public String getNameCustomer() {
		return nameCustomer;
	}

	public void setNameCustomer(String nameCustomer) {
		this.nameCustomer = nameCustomer;
	}

	/**
	 * Like the other float amounts, this reads 0.0 when never set, which cannot be told apart from
	 * a real zero change.
	 */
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

	/**
	 * Defaults to 0.0 when never set, the same as the other amount fields.
	 */
	public float getValueCurrency1() {
		return valueCurrency1;
	}

	public void setValueCurrency1(float valueCurrency1) {
		this.valueCurrency1 = valueCurrency1;
	}

}
