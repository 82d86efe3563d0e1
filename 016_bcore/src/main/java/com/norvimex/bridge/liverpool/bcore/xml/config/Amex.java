/*
 * Holds the id read from the amex tag; a plain bean.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Configuracion Amex (etiqueta amex).
 */
public class Amex {

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
