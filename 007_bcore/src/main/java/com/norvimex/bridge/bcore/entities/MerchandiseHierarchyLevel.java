/*
 * Serializable record of one level of the merchandise hierarchy, with an id, a code, a
 * description, a numeric level and a disabled flag.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class MerchandiseHierarchyLevel extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private String description;
	/**
	 * Boxed Integer that gives the level's position; it may be null and is separate from the id.
	 */
	private Integer level;
	/**
	 * Primitive boolean that is false by default, unlike the Boolean flags used by some other
	 * lookups.
	 */
	private boolean disabled;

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

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
