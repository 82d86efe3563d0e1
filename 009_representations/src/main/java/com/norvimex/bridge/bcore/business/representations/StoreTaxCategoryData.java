/*
 * Pairs a store tax category code with its name in a plain bean whose two fields stay null until
 * their setters run.
 */
package com.norvimex.bridge.bcore.business.representations;

public class StoreTaxCategoryData {

	public StoreTaxCategoryData() {
	}

	private String storeTaxCategoryCode;
	private String storeTaxCategoryName;

	public String getStoreTaxCategoryCode() {
		return storeTaxCategoryCode;
	}

	public void setStoreTaxCategoryCode(String storeTaxCategoryCode) {
		this.storeTaxCategoryCode = storeTaxCategoryCode;
	}

	public String getStoreTaxCategoryName() {
		return storeTaxCategoryName;
	}

	public void setStoreTaxCategoryName(String storeTaxCategoryName) {
		this.storeTaxCategoryName = storeTaxCategoryName;
	}
}
