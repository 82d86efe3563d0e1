/*
 * Pairs an item tax category code with its name as a mutable bean; both start null and the setters
 * store values unchecked.
 */
package com.norvimex.bridge.bcore.business.representations;

public class ItemTaxCategoryData {
	private String itemTaxCategoryCode;
	private String itemTaxCategoryName;
	
	public String getItemTaxCategoryCode() {
		return itemTaxCategoryCode;
	}
	
	public void setItemTaxCategoryCode(String itemTaxCategoryCode) {
		this.itemTaxCategoryCode = itemTaxCategoryCode;
	}
	
	public String getItemTaxCategoryName() {
		return itemTaxCategoryName;
	}
	
	public void setItemTaxCategoryName(String itemTaxCategoryName) {
		this.itemTaxCategoryName = itemTaxCategoryName;
	}
}
