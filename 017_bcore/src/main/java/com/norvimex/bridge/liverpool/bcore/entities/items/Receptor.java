/*
 * Serializable code and description pair for a tax regime that a CFDI use allows, kept as strings
 * with no checks.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.io.Serializable;

/**
 * Tax regime a CFDI use is allowed for.
 */
public class Receptor implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields stay null until their setters are called.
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
