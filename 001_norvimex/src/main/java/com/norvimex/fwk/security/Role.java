/*
 * Holds a role's id, name, description and family, and identifies roles by name: equals and
 * hashCode use the name alone and fall back to the id only when both names are null.
 */
package com.norvimex.fwk.security;

import java.io.Serializable;

/**
 * A permission granted to users directly or through their groups. Two roles are equal when their
 * names are.
 */
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private String description;
	private FamilyRole familyRole;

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

	public FamilyRole getFamilyRole() {
		return familyRole;
	}

	public void setFamilyRole(FamilyRole familyRole) {
		this.familyRole = familyRole;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Role)) {
			return false;
		}
		Role other = (Role) obj;
		// Two roles named "ADMIN" with ids 1 and 2 are equal. Two unnamed roles are equal only
		// when both carry the same non-null id, so an unnamed role without an id equals nothing
		// but itself.
		return name == null ? other.name == null && id != null && id.equals(other.id) : name.equals(other.name);
	}

	public int hashCode() {
		// Every unnamed role hashes to 0, which keeps the id fallback in equals consistent with
		// the hash.
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		return name;
	}
}
