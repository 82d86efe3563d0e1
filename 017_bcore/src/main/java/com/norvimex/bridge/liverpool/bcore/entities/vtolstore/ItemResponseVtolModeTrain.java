package com.norvimex.bridge.liverpool.bcore.entities.vtolstore;

import java.io.Serializable;

/**
 * Item answered by the training mode simulator.
 */
public class ItemResponseVtolModeTrain implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sku;
	private String cantidadEntera;
	private String cantidadDecimal;
	private String precio;
	private String descripcion;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getCantidadEntera() {
		return cantidadEntera;
	}

	public void setCantidadEntera(String cantidadEntera) {
		this.cantidadEntera = cantidadEntera;
	}

	public String getCantidadDecimal() {
		return cantidadDecimal;
	}

	public void setCantidadDecimal(String cantidadDecimal) {
		this.cantidadDecimal = cantidadDecimal;
	}

	public String getPrecio() {
		return precio;
	}

	public void setPrecio(String precio) {
		this.precio = precio;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
}
