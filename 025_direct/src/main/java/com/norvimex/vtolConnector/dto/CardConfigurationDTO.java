package com.norvimex.vtolConnector.dto;

import java.io.Serializable;

/**
 * Configuracion de una tarjeta segun el VTOL (proveedor y operaciones permitidas).
 */
public class CardConfigurationDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cardNumber;
	private String provider;
	private String cardName;
	private boolean debit;
	private boolean cashBackAllowed;
	private boolean loyaltyAllowed;
	private boolean manualEntryAllowed;
	private String paymentPlans;

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public boolean isDebit() {
		return debit;
	}

	public void setDebit(boolean debit) {
		this.debit = debit;
	}

	public boolean isCashBackAllowed() {
		return cashBackAllowed;
	}

	public void setCashBackAllowed(boolean cashBackAllowed) {
		this.cashBackAllowed = cashBackAllowed;
	}

	public boolean isLoyaltyAllowed() {
		return loyaltyAllowed;
	}

	public void setLoyaltyAllowed(boolean loyaltyAllowed) {
		this.loyaltyAllowed = loyaltyAllowed;
	}

	public boolean isManualEntryAllowed() {
		return manualEntryAllowed;
	}

	public void setManualEntryAllowed(boolean manualEntryAllowed) {
		this.manualEntryAllowed = manualEntryAllowed;
	}

	public String getPaymentPlans() {
		return paymentPlans;
	}

	public void setPaymentPlans(String paymentPlans) {
		this.paymentPlans = paymentPlans;
	}

}
