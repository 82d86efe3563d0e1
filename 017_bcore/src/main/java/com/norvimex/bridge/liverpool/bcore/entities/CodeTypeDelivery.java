/*
 * Pairs a delivery type with its code as two strings, with no check that either is set or that
 * they match.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;

/**
 * Delivery type of the CDP catalogue and its code.
 */
public class CodeTypeDelivery implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String typeCode;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
}
