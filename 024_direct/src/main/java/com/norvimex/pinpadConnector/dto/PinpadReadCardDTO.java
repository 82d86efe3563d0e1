/*
 * Request for IPinpadController.readCard and readCardOnly, also echoed inside PinpadResponseDTO.
 * Amounts and transaction type are stored as given, with no format or range check.
 */
package com.norvimex.pinpadConnector.dto;

import java.io.Serializable;

/**
 * Datos de una lectura de tarjeta pedida al pinpad.
 */
public class PinpadReadCardDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String amount;
	private String cashBackAmount;
	private Integer transactionType;
	private boolean initInject;
	private boolean readBin;
	/**
	 * Boxed, unlike the other flags, so it can be null as well as true or false. Code that unboxes
	 * it must handle null first.
	 */
	private Boolean cancel;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCashBackAmount() {
		return cashBackAmount;
	}

	public void setCashBackAmount(String cashBackAmount) {
		this.cashBackAmount = cashBackAmount;
	}

	public Integer getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(Integer transactionType) {
		this.transactionType = transactionType;
	}

	public boolean isInitInject() {
		return initInject;
	}

	public void setInitInject(boolean initInject) {
		this.initInject = initInject;
	}

	public boolean isReadBin() {
		return readBin;
	}

	public void setReadBin(boolean readBin) {
		this.readBin = readBin;
	}

	public Boolean getCancel() {
		return cancel;
	}

	public void setCancel(Boolean cancel) {
		this.cancel = cancel;
	}

}
