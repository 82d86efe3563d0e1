/*
 * Groups two raw lists, taxes and taxes by store, both starting empty; the getters return the live
 * lists, so callers can fill them in place or replace them through the setters.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaxSettings implements Serializable{

	private List taxes = new ArrayList();
	private List taxesByStore= new ArrayList();
	
	public List getTaxes() {
		return taxes;
	}
	public void setTaxes(List taxes) {
		this.taxes = taxes;
	}
	public List getTaxesByStore() {
		return taxesByStore;
	}
	public void setTaxesByStore(List taxesByStore) {
		this.taxesByStore = taxesByStore;
	}
	
}
