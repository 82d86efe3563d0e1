/*
 * Serializable record of a payment to a store card account: account number and name, amount,
 * authorization code, card type, input type, a raw list of segments and two boolean flags.
 * Accessors only store and return values. No total or validation ties the amount to the segments.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import java.io.Serializable;
import java.util.List;

/**
 * Payment on a store card account, with its segments.
 */
public class AccountPayment implements Serializable {

	private static final long serialVersionUID = 1L;

	private String account;
	private String accountName;
	/**
	 * Held by reference as a DecimalNumber; no sign or range is checked.
	 */
	private DecimalNumber amount;
	private String authorizationCode;
	private String cardType;
	/**
	 * Primitive boolean, so it defaults to false; its getter is getDilisaEmpleado, not an is
	 * accessor.
	 */
	private boolean dilisaEmpleado;
	private String paymentInputType;
	/**
	 * Raw List kept by reference; element types are not enforced.
	 */
	private List segments;
	/**
	 * Also a primitive boolean, so it defaults to false.
	 */
	private boolean tracePagos;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public DecimalNumber getAmount() {
		return amount;
	}

	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}

	public String getAuthorizationCode() {
		return authorizationCode;
	}

	public void setAuthorizationCode(String authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public boolean getDilisaEmpleado() {
		return dilisaEmpleado;
	}

	public void setDilisaEmpleado(boolean dilisaEmpleado) {
		this.dilisaEmpleado = dilisaEmpleado;
	}

	public String getPaymentInputType() {
		return paymentInputType;
	}

	public void setPaymentInputType(String paymentInputType) {
		this.paymentInputType = paymentInputType;
	}

	public List getSegments() {
		return segments;
	}

	public void setSegments(List segments) {
		this.segments = segments;
	}

	public boolean isTracePagos() {
		return tracePagos;
	}

	public void setTracePagos(boolean tracePagos) {
		this.tracePagos = tracePagos;
	}
}
