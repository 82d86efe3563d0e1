/*
 * Serializable lookup of an inventory journal originator with an id, a code and a description, and
 * no behaviour beyond field access.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class ItemInventoryJournalOriginator extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed id, null until assigned; the code and description are not checked for null or
	 * uniqueness.
	 */
	private Integer id;
	private String code;
	private String description;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
