/*
 * Serializable pair of item and plan identifiers, both kept as strings with no parsing or checks.
 */
package com.norvimex.bridge.bcore.entities;

import java.io.Serializable;

public class SKUMoto implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemID;
	/**
	 * A String, so leading zeros or non-digit values pass through unchanged.
	 */
	private String planID;

	public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getPlanID() {
		return planID;
	}

	public void setPlanID(String planID) {
		this.planID = planID;
	}
}
