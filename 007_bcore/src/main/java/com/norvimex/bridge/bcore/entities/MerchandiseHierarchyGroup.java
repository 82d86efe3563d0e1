/*
 * Serializable hierarchy node: each group names its level and links to its parent group, so
 * following getParent walks up the tree. Nothing here checks that the parent's level fits the
 * child's or that the links form no cycle.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

/**
 * A node of the merchandise hierarchy (department, family...): its level and its parent group.
 */
public class MerchandiseHierarchyGroup extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private String description;
	private MerchandiseHierarchyLevel level;
	/**
	 * Null marks a group with no parent; the setter accepts any group, including this one.
	 */
	private MerchandiseHierarchyGroup parent;
	/**
	 * Primitive, so it defaults to false and never reads as null.
	 */
	private boolean disabled;
	/**
	 * A bare id rather than an item reference, and nothing in this class reads it.
	 */
	private Integer itemId;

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

	public MerchandiseHierarchyLevel getLevel() {
		return level;
	}

	public void setLevel(MerchandiseHierarchyLevel level) {
		this.level = level;
	}

	public MerchandiseHierarchyGroup getParent() {
		return parent;
	}

	public void setParent(MerchandiseHierarchyGroup parent) {
		this.parent = parent;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public Integer getItemId() {
		return itemId;
	}

	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}
}
