/*
 * Transaction with no fields of its own; its constructor always sets the subtype to FISCAL_PARAMS
 * on Transaction.
 */
package com.norvimex.bridge.bcore.entities.transactions;

public class FiscalParametersChangeTransaction extends Transaction {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Creates a new instance of FiscalParametersChangeTransaction
	 */
	public FiscalParametersChangeTransaction() {
		super(TransactionSubtype.FISCAL_PARAMS);
	}
	
}
