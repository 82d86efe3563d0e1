/*
 * Extends the shared internal tax type with two free-text strings, a category and a type, kept
 * alongside whatever the parent class holds. Neither is checked or defaulted, so both read null
 * until they are set.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.entities.InternalTaxType;
import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * Internal tax type of the store with its type and category.
 */
public class InternalTaxTypeLiverpool extends InternalTaxType {

	private static final long serialVersionUID = 1L;

	private String category;
	private String type;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
