package com.norvimex.bridge.bcore.entities.transactions;

/**
 * Marker transaction whose subtype is always START_POS.
 */
public class POSFirstTransaction extends Transaction {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Creates a new instance of POSFirstTransaction
	 */
	public POSFirstTransaction() {
		super(TransactionSubtype.START_POS);
	}
	
}
