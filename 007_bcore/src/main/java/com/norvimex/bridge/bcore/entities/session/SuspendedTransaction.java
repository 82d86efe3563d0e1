/*
 * Holds a suspended retail transaction as a plain persistent bean: its numeric id, transaction
 * number, terminal code, business day, customer name and total. Each value is read and written
 * only through its getter and setter, with no checks, defaults or derived values.
 */
package com.norvimex.bridge.bcore.entities.session;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.util.Date;

/**
 * A retail transaction suspended by its sequential number
 */
public class SuspendedTransaction extends ExtensibleEntity {

	private static final long serialVersionUID = 1L;

	// Datos de la transacción
	protected int id;
	protected int transactionNumber;
	protected String codTerminal;
	protected Date businessDayDate;
	protected String customerName;
	/**
	 * Left null until set; no zero default is applied, so callers summing totals must expect null.
	 */
	protected DecimalNumber retailTransactionTotal;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public DecimalNumber getRetailTransactionTotal() {
		return retailTransactionTotal;
	}
	public void setRetailTransactionTotal(DecimalNumber retailTransactionTotal) {
		this.retailTransactionTotal = retailTransactionTotal;
	}

	public Date getBusinessDayDate() {
		return businessDayDate;
	}
	public void setBusinessDayDate(Date businessDayDate) {
		this.businessDayDate = businessDayDate;
	}
	public int getTransactionNumber() {
		return transactionNumber;
	}
	public void setTransactionNumber(int transactionNumber) {
		this.transactionNumber = transactionNumber;
	}
	public String getCodTerminal() {
		return codTerminal;
	}
	public void setCodTerminal(String codTerminal) {
		this.codTerminal = codTerminal;
	}
}
