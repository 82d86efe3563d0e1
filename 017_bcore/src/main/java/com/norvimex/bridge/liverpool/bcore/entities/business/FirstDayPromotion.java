/*
 * Serializable holder for first-day promotion data: discount amount, discount percentage, account,
 * original amount and a first-day discount factor. Values are stored as given, with no calculation
 * or validation. initialize sets all five at once, and each field also has its own getter and
 * setter.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

/**
 * Datos de la promocion de primer dia: descuento, porcentaje, cuenta, importe original y factor de descuento.
 */
@SuppressWarnings("serial")
public class FirstDayPromotion implements Serializable {

	/** Descuento */
	private DecimalNumber discountAmount;

	/** Porcentaje de descuento */
	private DecimalNumber discountPercentage;
	
	/** Cuenta */
	private String account;
	
	/** Importe original */
	private DecimalNumber originalAmount;
	
	/** Factor de descuento del primer dia */
	private Integer firstDayDiscountFactor;

	/**
	 * Overwrites every field, nulls included, so callers must pass all five values; the factor
	 * goes through its setter and the rest are assigned directly.
	 */
	public void initialize(DecimalNumber discountAmount, DecimalNumber discountPercentage, String account, DecimalNumber originalAmount, Integer firstDayDiscountFactor){
		this.discountAmount = discountAmount;
		this.discountPercentage = discountPercentage;
		this.account = account;
		this.originalAmount = originalAmount;
		this.setFirstDayDiscountFactor(firstDayDiscountFactor);
	}	

	public DecimalNumber getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(DecimalNumber discountAmount) {
		this.discountAmount = discountAmount;
	}

	public DecimalNumber getDiscountPercentage() {
		return discountPercentage;
	}

	public void setDiscountPercentage(DecimalNumber discountPercentage) {
		this.discountPercentage = discountPercentage;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public DecimalNumber getOriginalAmount() {
		return originalAmount;
	}

	public void setOriginalAmount(DecimalNumber originalAmount) {
		this.originalAmount = originalAmount;
	}

	public Integer getFirstDayDiscountFactor() {
		return firstDayDiscountFactor;
	}

	/**
	 * Accepts null, since the factor is an Integer rather than an int.
	 */
	public void setFirstDayDiscountFactor(Integer firstDayDiscountFactor) {
		this.firstDayDiscountFactor = firstDayDiscountFactor;
	}
	
}
