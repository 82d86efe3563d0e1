package com.norvimex.bridge.liverpool.bcore.entities.business;

/**
 * The two fields have package access, so classes in this package can read or write them without
 * the accessors.
 */
public class RefoundWaitingPaymentMirakl {
    /**
     * quantity is an Integer and may be null; unboxing it to int would throw.
     */
    Integer quantity;
    String refoundId;
    
	/**
	 * @return the quantity
	 */
	public Integer getQuantity() {
		return quantity;
	}
	/**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}
	/**
	 * @return the refoundId
	 */
	public String getRefoundId() {
		return refoundId;
	}
	/**
	 * @param refoundId the refoundId to set
	 */
	public void setRefoundId(String refoundId) {
		this.refoundId = refoundId;
	}
    
    
}
