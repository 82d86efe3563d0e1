/*
 * Serializable holder for one warranty plan: a numeric id, plus SKU, description and cost as
 * strings, all stored and returned unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.io.Serializable;

/**
 * Warranty plan of the warranty configuration.
 */
public class GarantiaEsquema implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Integer, so an unset id is null; the cost below is text and needs parsing before use as a
	 * number.
	 */
	private Integer id;
	private String sku;
	private String descripcion;
	private String costo;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getCosto() {
		return costo;
	}

	public void setCosto(String costo) {
		this.costo = costo;
	}
}
