/*
 * Fixed set of four category constants with codes 1 to 4 that TransactionSubtype uses as parents.
 */
package com.norvimex.bridge.bcore.entities.transactions;

import java.io.Serializable;

public class TransactionType implements Serializable{
	private static final long serialVersionUID = 1L;
	public static final TransactionType RETAIL = new TransactionType(1);
	public static final TransactionType  CONTROL = new TransactionType(2);
	public static final TransactionType  TENDER_CONTROL = new TransactionType(3);
	public static final TransactionType CUSTOMER_ORDER_CONTROL_TRANSACTION = new TransactionType(4);
	private int code;
	
	protected TransactionType(int code){
		this.code=code;
	}
	/**
	 * Matches on identity first, then on same runtime class and code; null gives false, and a
	 * subclass instance with code 1 does not match RETAIL.
	 */
	public boolean is(TransactionType type){
		if(type == null) return false;
		if(this == type) return true;
		if(this.getClass() == type.getClass())
			if(this.getCode() == type.getCode())
				return true;
		return false;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public int getCode() {
		return code;
	}
	
}
