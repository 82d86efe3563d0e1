package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.BitSet;

/**
 * This object is used to specify the transaction type and subtypes to be allowed
 *
 */
public class DiscountType {
	
	/**
	 * The subtype bitset is returned and stored by reference, so callers share it.
	 */
	private Integer transactionType;
	private BitSet transactionSubtypes;
	
	public Integer getTransactionType() {
		return transactionType;
	}
	
	public void setTransactionType(Integer transactionType) {
		this.transactionType = transactionType;
	}
	
	public BitSet getTransactionSubtypes() {
		return transactionSubtypes;
	}
	
	public void setTransactionSubtypes(BitSet transactionSubtypes) {
		this.transactionSubtypes = transactionSubtypes;
	}
}
