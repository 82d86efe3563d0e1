/*
 * A tender repository that adds only a free-text safe description, set and read with no checks.
 */
package com.norvimex.bridge.bcore.entities;

public class Safe  extends  TenderRepository {
	
	private static final long serialVersionUID = 1L;
	protected String descriptionSafe;
	
	public String getDescriptionSafe() {
		return descriptionSafe;
	}

	public void setDescriptionSafe(String descriptionSafe) {
		this.descriptionSafe = descriptionSafe;
	}
}
