/*
 * Holds one tax category as a serializable bean: an Integer id plus descriptor, value and
 * base-inclusion setting kept as text, each with a plain getter and setter.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.io.Serializable;

public class TaxCategory implements Serializable{
	private Integer taxCategoryID;
	private String taxCategoryDescriptor;
	/**
	 * The value is a String, so a rate such as 16 is stored as text, and nothing here parses it or
	 * checks its range.
	 */
	private String taxCategoryValue; 
	private String taxIncludeBase;       
	
	public String getTaxCategoryDescriptor() {
		return taxCategoryDescriptor;
	}
	
	public void setTaxCategoryDescriptor(String taxCategoryDescriptor) {
		this.taxCategoryDescriptor = taxCategoryDescriptor;
	}
	
	public Integer getTaxCategoryID() {
		return taxCategoryID;
	}
	
	public void setTaxCategoryID(Integer taxCategoryID) {
		this.taxCategoryID = taxCategoryID;
	}
	
	public String getTaxCategoryValue() {
		return taxCategoryValue;
	}
	
	public void setTaxCategoryValue(String taxCategoryValue) {
		this.taxCategoryValue = taxCategoryValue;
	}
	
	public String getTaxIncludeBase() {
		return taxIncludeBase;
	}
	
	public void setTaxIncludeBase(String taxIncludeBase) {
		this.taxIncludeBase = taxIncludeBase;
	}
	

}
