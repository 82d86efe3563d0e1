/*
 * Holds four strings and three float amounts as a bean on DTO, each with a getter/setter pair.
 * taxAmount is not computed from taxAbleAmount and taxPercentage here, so all three must be set
 * separately and nothing makes them agree.
 */
package com.norvimex.bridge.bcore.business.representations.remote.dtos.billing;

import com.norvimex.bridge.bcore.business.representations.remote.dtos.DTO;

public class TaxDTO extends DTO{

	private static final long serialVersionUID = 1L;
	
	private String sequency;
	private String taxTypeCode;
	private String taxType;   
	private String taxAuthority;
	private float taxAbleAmount;
	private float taxAmount;
	/**
	 * As floats, taxPercentage and the other amounts keep about seven significant digits, so
	 * 123456.78f is stored as 123456.78125; unset floats read as 0.0f.
	 */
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
	public void setTaxAuthority(String taxAuthority) {
		this.taxAuthority = taxAuthority;
	}
	public String getTaxAuthority() {
		return taxAuthority;
	}
	public float getTaxAbleAmount() {
		return taxAbleAmount;
	}
	public void setTaxAbleAmount(float taxAbleAmount) {
		this.taxAbleAmount = taxAbleAmount;
	}
	public float getTaxAmount() {
		return taxAmount;
	}
	public void setTaxAmount(float taxAmount) {
		this.taxAmount = taxAmount;
	}
	public float getTaxPercentage() {
		return taxPercentage;
	}
	public void setTaxPercentage(float taxPercentage) {
		this.taxPercentage = taxPercentage;
	}
}
