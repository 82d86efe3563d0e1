/*
 * Serializable lookup record of an item inventory state: a numeric id, a code and a name.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class ItemInventoryState extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it is null until assigned; the setters accept any value, including null or an
	 * empty code.
	 */
	private Integer id;
	private String code;
	private String name;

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
}
