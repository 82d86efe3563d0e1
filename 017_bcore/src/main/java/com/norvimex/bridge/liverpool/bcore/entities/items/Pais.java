/*
 * Serializable code and description pair for a country of the invoicing catalogue, stored and
 * returned unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.io.Serializable;

/**
 * Country of the invoicing catalogue.
 */
public class Pais implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The code is text, so leading zeros or letters are kept as given.
	 */
	private String code;
	private String description;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
