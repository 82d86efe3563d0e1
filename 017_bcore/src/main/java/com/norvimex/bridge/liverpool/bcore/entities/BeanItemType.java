package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;

/**
 * Item type of the CDP catalogue: maps a type to the code sent to CDP.
 */
public class BeanItemType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	/**
	 * Both values stay text and are not checked here.
	 */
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
