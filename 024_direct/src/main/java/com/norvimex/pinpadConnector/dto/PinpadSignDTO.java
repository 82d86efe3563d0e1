/*
 * Input to IPinpadController.sign, also echoed in PinpadResponseDTO. Amount, authorization and
 * account number are strings taken as given, with no formatting here.
 */
package com.norvimex.pinpadConnector.dto;

import java.io.Serializable;

/**
 * Datos que el pinpad muestra al pedir la firma.
 */
public class PinpadSignDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String amount;
	private String authorization;
	private String accountNumber;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getAuthorization() {
		return authorization;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

}
