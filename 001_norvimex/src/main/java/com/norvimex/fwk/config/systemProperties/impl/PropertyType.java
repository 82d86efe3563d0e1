/*
 * Serializable bean describing the type of a system property's value, with an id, a key, a name
 * and a description and no behaviour of its own.
 */
package com.norvimex.fwk.config.systemProperties.impl;

import java.io.Serializable;

/**
 * Type of the value of a system property (text, number, boolean...).
 */
public class PropertyType implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * SystemProperty refers to this whole object through its propertyType field, not to this key.
	 */
	private String key;
	private String name;
	private String description;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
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
