/*
 * Holds what VtolController derives from a card-configuration response: the caller's card number,
 * the provider with its payment plans, and three flags. AbstractMessageServiceImpl reads the
 * provider's POS code into field 5.
 */
package com.norvimex.vtolConnector.dto;

import com.norvimex.vtol.ar.client.model.Provider;
import java.io.Serializable;

/**
 * Configuracion de una tarjeta segun el VTOL (proveedor y operaciones permitidas).
 */
public class CardConfigurationDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cardNumber;
	/**
	 * Null when the response had no provider code.
	 */
	private Provider provider;
	/**
	 * Like the other two flags, this is false unless the response field held exactly "1".
	 */
	private boolean debit;
	private boolean cashBackAllowed;
	private boolean loyaltyAllowed;

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public Provider getProvider() {
		return provider;
	}

	public void setProvider(Provider provider) {
		this.provider = provider;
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

}
