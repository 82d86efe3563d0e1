/*
 * Fiscal-report transaction whose subtype is always FISCAL_REPORT; GLOBAL_DATA and DATA_BY_Z are
 * string codes it exposes but never reads itself.
 */
package com.norvimex.bridge.bcore.entities.transactions;

public class FiscalAuditTransaction extends Transaction {
	public static final String GLOBAL_DATA = "T";
	public static final String DATA_BY_Z = "Z";
	

	private static final long serialVersionUID = 1L;
	
	/**
	 * Creates a new instance of FiscalAuditTransaction
	 */
	public FiscalAuditTransaction() {
		super(TransactionSubtype.FISCAL_REPORT);
	}
	
}
