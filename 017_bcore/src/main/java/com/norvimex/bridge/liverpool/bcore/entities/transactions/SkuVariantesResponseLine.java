/*
 * Holds a sku and its description as two strings, both null until set and stored without checks.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Sku variant found by the variants query.
 */
public class SkuVariantesResponseLine implements Serializable {

	private static final long serialVersionUID = 1L;

	private String descripcion;
	private String sku;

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
}
