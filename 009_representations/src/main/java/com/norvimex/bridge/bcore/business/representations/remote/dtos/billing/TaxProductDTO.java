/*
 * Holds the same four strings and three floats as TaxDTO with getter/setter pairs, but as a
 * separate class; nothing here converts one into the other, unset strings are null and unset
 * floats 0.0f.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.billing;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

public class TaxProductDTO extends DTO{
	
	private static final long serialVersionUID = 1L;
	
	private String sequency;
	private String taxTypeCode;
	private String taxType;
	private String taxAuthority;
	private float taxAbleAmount;
	/**
	 * The field and its accessors are named taxAmont, not taxAmount as in TaxDTO, so copying
	 * values between the two by property name will not match this one.
	 */
	private float taxAmont;
	private float taxPercentage;
	
	
	
	
	
	
	public String getSequency() {
		return sequency;
	}
	public void setSequency(String sequency) {
		this.sequency = sequency;
	}
	public String getTaxTypeCode() {
		return taxTypeCode;
	}
	public void setTaxTypeCode(String taxTypeCode) {
		this.taxTypeCode = taxTypeCode;
	}
	public String getTaxType() {
		return taxType;
	}
	public void setTaxType(String taxType) {
		this.taxType = taxType;
	}
	public String getTaxAuthority() {
		return taxAuthority;
	}
	public void setTaxAuthority(String taxAuthority) {
		this.taxAuthority = taxAuthority;
	}
	public float getTaxAbleAmount() {
		return taxAbleAmount;
	}
	public void setTaxAbleAmount(float taxAbleAmount) {
		this.taxAbleAmount = taxAbleAmount;
	}
	public float getTaxAmont() {
		return taxAmont;
	}
	public void setTaxAmont(float taxAmont) {
		this.taxAmont = taxAmont;
	}
	public float getTaxPercentage() {
		return taxPercentage;
	}
	public void setTaxPercentage(float taxPercentage) {
		this.taxPercentage = taxPercentage;
	}

}
