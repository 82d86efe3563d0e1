/*
 * Extends the shared VAT type with three strings: a category, a type and a base indicator. Each is
 * stored as given, without checks.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.entities.ItemIVAType;
import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * VAT type of the store with its type, category and base indicator.
 */
public class ItemIVATypeLiverpool extends ItemIVAType {

	private static final long serialVersionUID = 1L;

	private String category;
	/**
	 * Kept as text, not a boolean; this class gives its values no meaning, so callers must agree
	 * on which strings they use.
	 */
	private String taxIncludeBase;
	private String type;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTaxIncludeBase() {
		return taxIncludeBase;
	}

	public void setTaxIncludeBase(String taxIncludeBase) {
		this.taxIncludeBase = taxIncludeBase;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
