/*
 * Composite key pairing a transaction number with a terminal id, with value-based equals and
 * hashCode so equal pairs match in hash-based collections.
 */
package com.norvimex.bridge.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Identifies a transaction: its number on its terminal.
 */
public class TransactionId implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer transactionNumber;
	private Integer idTerminal;

	public TransactionId() {
	}

	public TransactionId(Integer transactionNumber, Integer idTerminal) {
		this.transactionNumber = transactionNumber;
		this.idTerminal = idTerminal;
	}

	/**
	 * Equal when both fields are equal or both null; subclasses also pass the instanceof test.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TransactionId)) {
			return false;
		}
		TransactionId other = (TransactionId) obj;
		return (transactionNumber == null ? other.transactionNumber == null : transactionNumber.equals(other.transactionNumber))
				&& (idTerminal == null ? other.idTerminal == null : idTerminal.equals(other.idTerminal));
	}

	/**
	 * Combines the hashes as 31 * number + terminal, a null counting as 0; number 5 on terminal 2
	 * gives 31 * 5 + 2 = 157.
	 */
	public int hashCode() {
		return 31 * (transactionNumber == null ? 0 : transactionNumber.hashCode()) + (idTerminal == null ? 0 : idTerminal.hashCode());
	}

	/**
	 * Prints terminal first, so number 5 on terminal 2 gives 2-5; a null field prints as null.
	 */
	public String toString() {
		return idTerminal + "-" + transactionNumber;
	}

	public Integer getTransactionNumber() {
		return transactionNumber;
	}

	public void setTransactionNumber(Integer transactionNumber) {
		this.transactionNumber = transactionNumber;
	}

	public Integer getIdTerminal() {
		return idTerminal;
	}

	public void setIdTerminal(Integer idTerminal) {
		this.idTerminal = idTerminal;
	}
}
