/*
 * Serializable bean for a country holding only id, code and name; State points to it, and it has
 * no outgoing links.
 */
package com.norvimex.fwk.retailmodel.impl;

import java.io.Serializable;

/**
 * A country, by code and name.
 */
public class Country implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
