/*
 * Serializable bean for one configurable property, with accessors only. SystemPropertyDAO queries
 * it by its key and by its category's code.
 */
package com.norvimex.fwk.config.systemProperties.impl;

import java.io.Serializable;

/**
 * A configurable property: its key, type and category, and its current and previous value.
 */
public class SystemProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * findPropertiesByKey returns only the first match for this key, so with a duplicate key one
	 * of the rows cannot be reached through it.
	 */
	private String key;
	private String name;
	private String description;
	/**
	 * Values are stored as strings whatever the PropertyType says, and the current and previous
	 * values are kept side by side.
	 */
	private String newValue;
	private String oldValue;
	private PropertyType propertyType;
	/**
	 * The DAO's category query walks this association as propertyCategory.code, so renaming the
	 * field breaks that query.
	 */
	private PropertyCategory propertyCategory;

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

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	public String getOldValue() {
		return oldValue;
	}

	public void setOldValue(String oldValue) {
		this.oldValue = oldValue;
	}

	public PropertyType getPropertyType() {
		return propertyType;
	}

	public void setPropertyType(PropertyType propertyType) {
		this.propertyType = propertyType;
	}

	public PropertyCategory getPropertyCategory() {
		return propertyCategory;
	}

	public void setPropertyCategory(PropertyCategory propertyCategory) {
		this.propertyCategory = propertyCategory;
	}
}
