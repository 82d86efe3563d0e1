/*
 * Plain bean for one redemption option: its order and sku as text, a description, and an enabled
 * flag.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * A&V: opcion de canje (orden, sku, descripcion y si esta habilitada).
 */
public class PickMix {

	/**
	 * Kept as a string, so sorting on it is textual unless parsed: "10" sorts before "9".
	 */
	private String orden;
	private String sku;
	private String descripcion;
	/**
	 * Defaults to false, so an option stays disabled until setEnabled(true).
	 */
	private boolean enabled;

	public String getOrden() {
		return orden;
	}

	public void setOrden(String orden) {
		this.orden = orden;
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

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
