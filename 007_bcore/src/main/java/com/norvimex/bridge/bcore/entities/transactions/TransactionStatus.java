package com.norvimex.bridge.bcore.entities.transactions;

/**
 * Define all the possible transaction status values.
 */
public class TransactionStatus {

	/** Used to indicate that the transaction is in course. It is the default status. */
	public final static int IN_COURSE = 0;
	
	/** Indicates that the transaction is closed. */
	public final static int CLOSE = 1;
	
	/** Used it to indicate that the transaction is pending, in verification, or in process. */
	public final static int PENDING = 2;
	
	/** Indicates that the transaction is cancelled or not valid */
	public final static int CANCELLED = 3;
	
	/** Indicates that the transaction is suspended */
	public final static int SUSPENDED = 4;
	
	/** Indicates that the transaction was retrieved */
	public final static int RETRIEVED = 5;

	/**
	 * Private so that this holder of int constants is never instantiated.
	 */
	private TransactionStatus() {
		super();
	}	
}
