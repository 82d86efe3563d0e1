/*
 * Describes one department exclusion: an id, the transaction, sub-transaction and additional
 * transaction it applies to, and a message to print.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

/**
 * Department excluded for a transaction type, with its printed message.
 */
public class ExcludedDeptos implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * The three transaction fields are independent strings, and each reads null until set; how a
	 * match on them is decided lies with callers.
	 */
	private String transaction;
	private String subTransaction;
	private String aditionalTrx;
	/**
	 * Stored as given; no default message is supplied when it is null.
	 */
	private String printMessage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTransaction() {
		return transaction;
	}

	public void setTransaction(String transaction) {
		this.transaction = transaction;
	}

	public String getSubTransaction() {
		return subTransaction;
	}

	public void setSubTransaction(String subTransaction) {
		this.subTransaction = subTransaction;
	}

	public String getAditionalTrx() {
		return aditionalTrx;
	}

	public void setAditionalTrx(String aditionalTrx) {
		this.aditionalTrx = aditionalTrx;
	}

	public String getPrintMessage() {
		return printMessage;
	}

	public void setPrintMessage(String printMessage) {
		this.printMessage = printMessage;
	}
}
