/*
 * Serializable pair of a numeric id and a description for a CRM customer type.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.Serializable;

/**
 * CRM customer type.
 */
public class TipoCrm implements Serializable {

	private static final long serialVersionUID = 1L;

	private String descripcion;
	/**
	 * Integer rather than int, so an unset id reads as null, not zero.
	 */
	private Integer id;

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
}
