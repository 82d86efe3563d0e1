package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

/**
 * Kind of tender; the id is the numeric type the terminal configuration uses (1 cash, 4 card, 6 credit...).
 */
public class TenderType extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; the lookups in TerminalOptions skip any tender configuration whose tender or
	 * tender id is null.
	 */
	private Integer id;
	private String descriptor;
	private boolean disabled;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDescriptor() {
		return descriptor;
	}

	public void setDescriptor(String descriptor) {
		this.descriptor = descriptor;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
