/*
 * Holds an item name with its tax id, tax category id and a tax flag.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Item used when the typed item does not exist.
 */
public class LiverpoolItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * The ids are Integer and start null, while tax is a primitive that starts false, so an item
	 * with no settings reads as untaxed.
	 */
	private Integer taxId;
	private Integer taxCategoryId;
	private boolean tax;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getTaxId() {
		return taxId;
	}

	public void setTaxId(Integer taxId) {
		this.taxId = taxId;
	}

	public Integer getTaxCategoryId() {
		return taxCategoryId;
	}

	public void setTaxCategoryId(Integer taxCategoryId) {
		this.taxCategoryId = taxCategoryId;
	}

	public boolean isTax() {
		return tax;
	}

	public void setTax(boolean tax) {
		this.tax = tax;
	}
}
