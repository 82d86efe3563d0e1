/*
 * Serializable bean for a category of system properties, identified by an integer code. It has
 * accessors only.
 */
package com.norvimex.fwk.config.systemProperties.impl;

import java.io.Serializable;

/**
 * Category of system properties; its level says which retail objects (node, store, terminal...) take its values.
 */
public class PropertyCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * SystemPropertyDAO selects a category's properties by this code through the propertyCategory
	 * association.
	 */
	private Integer code;
	private String name;
	private String description;
	/**
	 * Held as a plain string rather than a level object, so it is matched by name.
	 */
	private String level;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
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

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}
}
