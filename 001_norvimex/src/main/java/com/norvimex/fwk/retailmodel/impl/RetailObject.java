package com.norvimex.fwk.retailmodel.impl;

import com.norvimex.fwk.persistence.ExtensibleEntity;

/**
 * A node of the retail hierarchy (holding, company, region, store, terminal). Its parent is the
 * node above it; configuration not set on a node is taken from its parents.
 */
public class RetailObject extends ExtensibleEntity {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private String name;
	private RetailObject parent;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public RetailObject getParent() {
		return parent;
	}

	public void setParent(RetailObject parent) {
		this.parent = parent;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// The same class is required, so a Company and a Store with the same id are not equal.
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		RetailObject other = (RetailObject) obj;
		// Once this node has an id, only the id decides. Without one, the codes must match and be
		// non-null.
		if (id != null) {
			return id.equals(other.id);
		}
		return code != null && code.equals(other.code);
	}

	/**
	 * Follows equals: the id hash first, then the code hash, and 0 when both are null.
	 */
	public int hashCode() {
		return id != null ? id.hashCode() : (code == null ? 0 : code.hashCode());
	}

	/**
	 * Null when no code is set.
	 */
	public String toString() {
		return code;
	}
}
