/*
 * Serializable bean for a role family with an id and a name. toString returns the name, which is
 * null when unset.
 */
package com.norvimex.fwk.security;

import java.io.Serializable;

/**
 * Family that groups related roles.
 */
public class FamilyRole implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
