/*
 * Serializable catalogue entry for a tax regime: code, description and the two strings fisica and
 * moral. Each is stored and returned unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.io.Serializable;

/**
 * Tax regime of the invoicing catalogue.
 */
public class Regimen implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	/**
	 * fisica and moral are kept as strings, not booleans, so each holds whatever text the source
	 * supplied.
	 */
	private String fisica;
	private String moral;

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

	public String getFisica() {
		return fisica;
	}

	public void setFisica(String fisica) {
		this.fisica = fisica;
	}

	public String getMoral() {
		return moral;
	}

	public void setMoral(String moral) {
		this.moral = moral;
	}
}
