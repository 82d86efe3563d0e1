/*
 * A named set of roles. Equality and hashing use the id when it is set and fall back to the name,
 * so groups not yet given an id can still be matched by name.
 */
package com.norvimex.fwk.security;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A named set of roles that users belong to.
 */
public class Group implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private String description;
	private List roles = new ArrayList();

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

	public List getRoles() {
		return roles;
	}

	/**
	 * Stores the given list as is; a null argument leaves roles null, even though the field starts
	 * as an empty list.
	 */
	public void setRoles(List roles) {
		this.roles = roles;
	}

	/**
	 * When this group has an id, only ids are compared. Without one, names are compared: two new
	 * groups both named "admins" are equal. The instanceof check lets subclasses compare equal
	 * too.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Group)) {
			return false;
		}
		Group other = (Group) obj;
		return id != null ? id.equals(other.id) : name != null && name.equals(other.name);
	}

	/**
	 * Follows the same id-then-name rule as equals, so groups that are equal by that rule hash the
	 * same.
	 */
	public int hashCode() {
		return id != null ? id.hashCode() : (name == null ? 0 : name.hashCode());
	}

	public String toString() {
		return name;
	}
}
