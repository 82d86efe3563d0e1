/*
 * Role a party can play, with a text code, a name and a description under a numeric identifier,
 * plus a prefix constant for grouping codes.
 */
package com.norvimex.bridge.bcore.entities.party;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

public class PartyRole extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	/**
	 * The field matched against the EXEMP prefix; name and description are separate text that
	 * plays no part in that match.
	 */
	private String code;
	private String name;
	private String description;

	/** Prefix of the codes of the tax-exempt roles. */
	public static final String EXEMP = "EXEMP";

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
