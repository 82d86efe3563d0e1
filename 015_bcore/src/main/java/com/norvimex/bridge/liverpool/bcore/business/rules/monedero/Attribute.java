/*
 * A name-and-value pair handed to the promotion client through its IAttribute contract.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.monedero;

import ar.com.retailsolutions.promo.client.IAttribute;

/**
 * Atributo (nombre y valor) de un beneficio de monedero.
 */
public class Attribute implements IAttribute {

	private String attribute;
	private String value;

	public Attribute(String attribute, String value) {
		this.attribute = attribute;
		this.value = value;
	}

	public String getAttribute() {
		return attribute;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Only the value can be replaced; the name stays as given to the constructor.
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
