/*
 * Holds one pick-mix line: identity and text fields, an enabled flag, and two amounts whose use
 * depends on requiresWeight. When requiresWeight is true, magnitude is the working amount;
 * otherwise qty is. getCalculationNumber and setCalculationNumber route through that flag, and
 * both the total and the formatted calculation string are built from that amount times price.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class PickMixData {
	
	private String orden;
	private String sku;
	private String name;
	private String descripcion;
	private boolean enabled;
	/**
	 * Magnitude and qty start at DecimalNumber.ZERO, so the routed amount is not null on a new
	 * instance; price has no default and must be set before the total or the calculation string is
	 * requested.
	 */
	private DecimalNumber magnitude=DecimalNumber.ZERO;
	private DecimalNumber qty=DecimalNumber.ZERO;
	private DecimalNumber price;
	private boolean requiresWeight;
	private Integer sequenceNumber;
	
	public PickMixData() {
		// Default constructor
	}

	/**
	 * Copies only code (into sku), magnitude and sequence number from the ticket item; qty stays
	 * ZERO and requiresWeight stays false.
	 */
	public PickMixData(ItemTicketLiverpoolData itemData) {
		this.sku=itemData.getCode();
		this.magnitude=itemData.getMagnitude();
		this.sequenceNumber=itemData.getSequenceNumber();
	}

	public String getOrden() {
		return orden;
	}
	public void setOrden(String orden) {
		this.orden = orden;
	}
	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getDescripcion() {
		return descripcion;
	}
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public DecimalNumber getMagnitude() {
		return magnitude;
	}
	public void setMagnitude(DecimalNumber magnitude) {
		this.magnitude = magnitude;
	}
	public DecimalNumber getQty() {
		return qty;
	}
	public void setQty(DecimalNumber qty) {
		this.qty = qty;
	}
	public DecimalNumber getPrice() {
		return price;
	}
	public void setPrice(DecimalNumber price) {
		this.price = price;
	}

	public boolean isRequiresWeight() {
		return requiresWeight;
	}
	public void setRequiresWeight(boolean requiresWeight) {
		this.requiresWeight = requiresWeight;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Joins the amount's own text, "*", the price as a Java double such as 10.0, "=$" and the
	 * total.
	 */
	public String getPickMixOrderCalculationValue(){
		return new StringBuffer().append(getCalculationNumber())
	       .append("*").append(this.price.doubleValue())
	       .append("=$").append(getPickMixOrderTotalPrice()).toString();
	}
	
	/**
	 * Multiplies in double arithmetic and wraps the product, so an amount of 2.5 times a price of
	 * 10.0 gives a new DecimalNumber of 25.0.
	 */
	public DecimalNumber getPickMixOrderTotalPrice(){
		return new DecimalNumber( getCalculationNumber().doubleValue() * this.price.doubleValue());
	}
	
	public DecimalNumber getCalculationNumber(){
		if(isRequiresWeight()){
			   return getMagnitude();
		}
		return getQty();
	}
	
	/**
	 * Set requiresWeight first, since the flag decides which field receives the value.
	 */
	public void setCalculationNumber(DecimalNumber value){
		if(isRequiresWeight()) {
			setMagnitude(value);
		} else {
			setQty(value);
		}		
	}

	public Integer getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(Integer sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

}
