/*
 * Pairs a discount id with its description, both strings, set and read with no checks; an unset id
 * reads as null.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;

/**
 * A discount cause offered on the discount key.
 */
public class Descuento implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String descripcion;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
