/*
 * Refers to an original transaction in one of two ways: through a T2ATransaction whose id is
 * copied out, or as the transaction held in a plain string. Each constructor fills only its own
 * fields and leaves the rest null.
 */
package com.norvimex.bridge.bcore.entities.retrieve;

import java.io.Serializable;

public class OriginalTransaction implements Serializable  {
	private static final long serialVersionUID = 1L;
	protected Long idTransaction;
	//the original transaction as a String
	protected String originalTrx;
	protected T2ATransaction t2aTransaction;
	
	public OriginalTransaction(){
		
	}
	
	/**
	 * A null argument leaves both fields null instead of throwing. Otherwise the id is copied
	 * once, so a later setIdTransaction on either object does not update the other.
	 */
	public OriginalTransaction( T2ATransaction t2aTransaction ) {
		if( t2aTransaction != null ) {
			this.idTransaction = t2aTransaction.getIdTransaction();
			this.t2aTransaction = t2aTransaction;
		}
	}
	
	public OriginalTransaction( String oriTrx ){
		this.originalTrx = oriTrx;
	}
	
	public Long getIdTransaction() {
		return idTransaction;
	}

	public void setIdTransaction(Long idTransaction) {
		this.idTransaction = idTransaction;
	}

	public String getOriginalTrx() {
		return originalTrx;
	}

	public void setOriginalTrx(String originalTrx) {
		this.originalTrx = originalTrx;
	}

	public T2ATransaction getT2aTransaction() {
		return t2aTransaction;
	}

	public void setT2aTransaction(T2ATransaction transaction) {
		t2aTransaction = transaction;
	}
	
}
