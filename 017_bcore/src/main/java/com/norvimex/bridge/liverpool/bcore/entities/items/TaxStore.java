/*
 * Links a store number and a sections string to a list of taxes; unlike TaxSettings, the taxes
 * list has no initial value and stays null until setTaxes is called.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.io.Serializable;
import java.util.List;

public class TaxStore implements Serializable {
	private String storeNum;
	private List taxes;
	private String sections;
	
	
	public String getStoreNum() {
		return storeNum;
	}
	public void setStoreNum(String storeNum) {
		this.storeNum = storeNum;
	}
	public List getTaxes() {
		return taxes;
	}
	public void setTaxes(List taxes) {
		this.taxes = taxes;
	}
	public String getSections() {
		return sections;
	}
	public void setSections(String sections) {
		this.sections = sections;
	}
	
}
