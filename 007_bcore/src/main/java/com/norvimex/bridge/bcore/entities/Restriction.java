/*
 * Serializable restriction with an id, a code and an untyped list of its detail conditions.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;
import java.util.List;

public class Restriction extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	/**
	 * Untyped List, so its elements are not checked at compile time; the getter returns the stored
	 * list itself and may return null.
	 */
	private List restrictionDetails;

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

	public List getRestrictionDetails() {
		return restrictionDetails;
	}

	public void setRestrictionDetails(List restrictionDetails) {
		this.restrictionDetails = restrictionDetails;
	}
}
