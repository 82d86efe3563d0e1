/*
 * Serializable bean with accessors only and no logic. It keeps the property both as an id and as a
 * SystemProperty object, and keeps the value as a new and an old string.
 */
package com.norvimex.fwk.config.systemProperties.impl;

import java.io.Serializable;

/**
 * Value of a system property for one retail object (or the default one, with no retail object).
 */
public class ConfigurationValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * Both the foreign key and the SystemProperty object are kept. Nothing here keeps them in
	 * step, so setting one does not change the other.
	 */
	private Integer systemPropertyId;
	private SystemProperty systemProperty;
	private Integer retailObjectId;
	/**
	 * Values are stored as text whatever the property type is.
	 */
	private String newValue;
	private String oldValue;
	private String description;
	/**
	 * Defaults to false, so a value needs no supervisor authorization unless this is set.
	 */
	private boolean supervisorAuthorizationRequired;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getSystemPropertyId() {
		return systemPropertyId;
	}

	public void setSystemPropertyId(Integer systemPropertyId) {
		this.systemPropertyId = systemPropertyId;
	}

	public SystemProperty getSystemProperty() {
		return systemProperty;
	}

	public void setSystemProperty(SystemProperty systemProperty) {
		this.systemProperty = systemProperty;
	}

	public Integer getRetailObjectId() {
		return retailObjectId;
	}

	public void setRetailObjectId(Integer retailObjectId) {
		this.retailObjectId = retailObjectId;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSupervisorAuthorizationRequired() {
		return supervisorAuthorizationRequired;
	}

	public void setSupervisorAuthorizationRequired(boolean supervisorAuthorizationRequired) {
		this.supervisorAuthorizationRequired = supervisorAuthorizationRequired;
	}
}
