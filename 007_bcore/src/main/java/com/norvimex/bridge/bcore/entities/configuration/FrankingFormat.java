/*
 * Franking format definition: a code, a description and a format text, tied to a terminals group
 * both by its numeric key and by the TerminalsGroup object.
 */
package com.norvimex.bridge.bcore.entities.configuration;

import com.norvimex.fwk.persistence.ExtensibleEntity;
import com.norvimex.fwk.retailmodel.impl.TerminalsGroup;

import java.io.Serializable;

public class FrankingFormat extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String code;
	private String description;
	/**
	 * Free text; this class neither parses nor validates it.
	 */
	private String format;
	/**
	 * The group is held twice, as this key and as terminalsGroup below; the two setters are
	 * independent, so changing one leaves the other as it was.
	 */
	private Integer idTerminalsGroup;
	private TerminalsGroup terminalsGroup;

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

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public Integer getIdTerminalsGroup() {
		return idTerminalsGroup;
	}

	public void setIdTerminalsGroup(Integer idTerminalsGroup) {
		this.idTerminalsGroup = idTerminalsGroup;
	}

	public TerminalsGroup getTerminalsGroup() {
		return terminalsGroup;
	}

	public void setTerminalsGroup(TerminalsGroup terminalsGroup) {
		this.terminalsGroup = terminalsGroup;
	}
}
