/*
 * Transaction with no fields of its own; its constructor always sets the POS_DAILY_CLOSE subtype.
 */
package com.norvimex.bridge.bcore.entities.transactions;

public class POSDailyCloseTransaction extends Transaction {
	
	private static final long serialVersionUID = 1L;
	
	
	public POSDailyCloseTransaction() {
		super(TransactionSubtype.POS_DAILY_CLOSE);
	}
	
}
