/*
 * Serializable holder for one AppleCare plan offered with an item: its id, SKU, description and
 * cost, all stored as strings exactly as set.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.io.Serializable;

/**
 * AppleCare plan offered for an item.
 */
public class Esquema implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Cost is text, not a number, so it must be parsed before any arithmetic.
	 */
	private String costo;
	private String descripcion;
	private String sku;
	private String idEsquema;

	public String getCosto() {
		return costo;
	}

	public void setCosto(String costo) {
		this.costo = costo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getIdEsquema() {
		return idEsquema;
	}

	public void setIdEsquema(String idEsquema) {
		this.idEsquema = idEsquema;
	}
}
