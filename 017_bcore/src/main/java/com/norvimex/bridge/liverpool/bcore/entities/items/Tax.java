/*
 * Describes one tax as a serializable bean: a description, an Integer id, text settings for base
 * inclusion, method and position, and a list of categories.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Tax implements Serializable {

	/**
	 * Starts as an empty ArrayList, so getTaxCategories is non-null by default, but
	 * setTaxCategories accepts null; the getter returns the live list, so adding to it changes
	 * this Tax.
	 */
	private List taxCategories= new ArrayList();
	private String taxDescription;
	private Integer taxID;
	private String taxIncludeBase;
	private String taxMethod;
	private String taxPosicion;
	
	public List getTaxCategories() {
		return taxCategories;
	}
	public void setTaxCategories(List taxCategories) {
		this.taxCategories = taxCategories;
	}
	public String getTaxDescription() {
		return taxDescription;
	}
	public void setTaxDescription(String taxDescription) {
		this.taxDescription = taxDescription;
	}
	public Integer getTaxID() {
		return taxID;
	}
	public void setTaxID(Integer taxID) {
		this.taxID = taxID;
	}
	public String getTaxIncludeBase() {
		return taxIncludeBase;
	}
	public void setTaxIncludeBase(String taxIncludeBase) {
		this.taxIncludeBase = taxIncludeBase;
	}
	public String getTaxMethod() {
		return taxMethod;
	}
	public void setTaxMethod(String taxMethod) {
		this.taxMethod = taxMethod;
	}
	public String getTaxPosicion() {
		return taxPosicion;
	}
	public void setTaxPosicion(String taxPosicion) {
		this.taxPosicion = taxPosicion;
	}
	
}
