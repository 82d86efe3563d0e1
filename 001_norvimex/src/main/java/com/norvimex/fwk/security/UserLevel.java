/*
 * Holds a level's id, name and description as a plain serializable bean; it defines no equals or
 * hashCode, so instances compare by identity.
 */
package com.norvimex.fwk.security;

import java.io.Serializable;

/**
 * Level of a user (operator, supervisor...).
 */
public class UserLevel implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private String description;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
