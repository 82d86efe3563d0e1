/*
 * Serializable holder for one store of the enabled stores list: code, short and long descriptions,
 * type and subtype. Each is a string stored and returned unchanged by its getter and setter.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

/**
 * Store of the enabled stores list with its descriptions and types.
 */
public class StoreData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String description;
	private String longDescription;
	/**
	 * The store code is plain text, so any leading zeros are kept as set.
	 */
	private String storeCode;
	/**
	 * Subtype and type are independent fields; nothing here ties one to the other.
	 */
	private String storeSubType;
	private String storeType;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public String getStoreCode() {
		return storeCode;
	}

	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}

	public String getStoreSubType() {
		return storeSubType;
	}

	public void setStoreSubType(String storeSubType) {
		this.storeSubType = storeSubType;
	}

	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}
}
