/*
 * Serializable holder for the item data of an order line: description, identifier, product class
 * and unit of measure. All are kept as strings exactly as set, null included, with no validation.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

/**
 * Item of an order line.
 */
public class OrderItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemDesc;
	private String itemID;
	private String productClass;
	/**
	 * Unit of measure is free text; nothing here checks it against a list of allowed units.
	 */
	private String unitOfMeasure;

	public String getItemDesc() {
		return itemDesc;
	}

	public void setItemDesc(String itemDesc) {
		this.itemDesc = itemDesc;
	}

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getProductClass() {
		return productClass;
	}

	public void setProductClass(String productClass) {
		this.productClass = productClass;
	}

	public String getUnitOfMeasure() {
		return unitOfMeasure;
	}

	public void setUnitOfMeasure(String unitOfMeasure) {
		this.unitOfMeasure = unitOfMeasure;
	}
}
