/*
 * Serializable brand record with an id, a name, a description and a disabled flag; each accessor
 * only reads or writes its own field.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class Brand extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private String description;
	/**
	 * Primitive boolean, so a new brand starts enabled (false) and the flag can never be null,
	 * unlike the Boolean flags of some other entities.
	 */
	private boolean disabled;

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

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
