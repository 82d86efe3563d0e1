/*
 * Holds one marketplace line: its SKU, description, a selection flag, importation and product-type
 * strings, and a list of related SKU entries. All members are plain accessors except the list
 * getter. That getter creates an empty list on first use, so callers can add to the returned list
 * directly.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.util.ArrayList;
import java.util.List;

public class LineMKP {

	private String sku;
	private String description;
	
	private List listSkuPDP;
	private boolean isSelected;

	private String importationProduct;
	private String typeProduct;

	public String getSku() {
		return sku;
	}
	public void setSku(String sku) {
		this.sku = sku;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public List getListSkuPDP() {
		// A null list, whether never set or reset with setListSkuPDP(null), is replaced with a new
		// empty ArrayList. Later calls then return that same instance.
		if(listSkuPDP == null) {
			listSkuPDP = new ArrayList();
		}
		return listSkuPDP;
	}
	public void setListSkuPDP(List listSkuPDP) {
		this.listSkuPDP = listSkuPDP;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean selected) {
		isSelected = selected;
	}
	public String getImportationProduct() {
		return importationProduct;
	}
	public void setImportationProduct(String importationProduct) {
		this.importationProduct = importationProduct;
	}
	public String getTypeProduct() {
		return typeProduct;
	}
	public void setTypeProduct(String typeProduct) {
		this.typeProduct = typeProduct;
	}
}
