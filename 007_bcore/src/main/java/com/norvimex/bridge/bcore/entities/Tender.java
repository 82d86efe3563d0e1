/*
 * Serializable tender record with an id, a descriptor, a tender type held both as a code and as an
 * object, and a disabled flag.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.fwk.persistence.ExtensibleEntity;

import java.io.Serializable;

/**
 * A means of payment (cash, card, check...) and the tender type it belongs to.
 */
public class Tender extends ExtensibleEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private String descriptor;
	/**
	 * Held next to the type object, but nothing here keeps this code in step with type, so the two
	 * can disagree.
	 */
	private String tenderTypeCode;
	private TenderType type;
	/**
	 * Primitive and false by default, so a new tender is enabled until the flag is set.
	 */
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

	public String getTenderTypeCode() {
		return tenderTypeCode;
	}

	public void setTenderTypeCode(String tenderTypeCode) {
		this.tenderTypeCode = tenderTypeCode;
	}

	public TenderType getType() {
		return type;
	}

	public void setType(TenderType type) {
		this.type = type;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
}
