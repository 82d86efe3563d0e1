package com.norvimex.vtol.ar.client.model;

import java.io.Serializable;

/**
 * Proveedor (marca) de una tarjeta segun el pinpad: codigo para la caja y nombre.
 */
public class Provider implements Serializable {

	private static final long serialVersionUID = 1L;

	private String posCode;

	private String name;

	public Provider(String posCode, String name) {
		this.posCode = posCode;
		this.name = name;
	}

	public String getPosCode() {
		return posCode;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return posCode + " " + name;
	}
}
