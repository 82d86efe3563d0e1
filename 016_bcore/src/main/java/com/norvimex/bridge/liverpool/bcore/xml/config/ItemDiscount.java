/*
 * Sets which item discounts are allowed for one transaction type and a set of subtypes. Amount and
 * percent discounts each have an allow flag and a BigDecimal cap.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.math.BigDecimal;
import java.util.BitSet;

public class ItemDiscount {
    /**
     * This is a boxed Integer, so an unset type reads as null.
     */
    private Integer transactionType;
    /**
     * Subtype codes are the set bits. The setter keeps the caller's BitSet itself, so later
     * changes the caller makes to it show up here.
     */
    private BitSet transactionSubtype;

    private boolean amountAllow;
    private boolean percentAllow;
    
	/**
	 * Both caps are null until set. Nothing here ties them to the allow flags or checks their
	 * ranges.
	 */
	private BigDecimal maxAmountAllow;
	private BigDecimal maxPercentAllow;

	public boolean isAmountAllow() {
		return amountAllow;
	}
	public void setAmountAllow(boolean amountAllow) {
		this.amountAllow = amountAllow;
	}
	public boolean isPercentAllow() {
		return percentAllow;
	}
	public void setPercentAllow(boolean percentAllow) {
		this.percentAllow = percentAllow;
	}
	public BigDecimal getMaxAmountAllow() {
		return maxAmountAllow;
	}
	public void setMaxAmountAllow(BigDecimal maxAmountAllow) {
		this.maxAmountAllow = maxAmountAllow;
	}
	public BigDecimal getMaxPercentAllow() {
		return maxPercentAllow;
	}
	public void setMaxPercentAllow(BigDecimal maxPercentAllow) {
		this.maxPercentAllow = maxPercentAllow;
	}
	
	/**
	 * @return the transactionType
	 */
	public Integer getTransactionType() {
		return transactionType;
	}
	
	/**
	 * @param transactionType the transactionType to set
	 */
	public void setTransactionType(Integer transactionType) {
		this.transactionType = transactionType;
	}
	
	/**
	 * @return the transactionSubtype
	 */
	public BitSet getTransactionSubtype() {
		return transactionSubtype;
	}
	
	/**
	 * @param transactionSubtypes the transactionSubtype to set
	 */
	public void setTransactionSubtype(BitSet transactionSubtypes) {
		this.transactionSubtype = transactionSubtypes;
	}
}
