/*
 * Holds one gift card entry as five strings: id, code, prefix, sku and merchandise. Each is set
 * and read through a plain getter and setter with no checks or conversion.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Tarjeta de regalo (iTunes y similares): UPC, sku y mercaderia.
 */
public class UpcItunes {

	private String id;
	private String code;
	/**
	 * Kept apart from code; nothing in this class ties the two together.
	 */
	private String prefijo;
	private String sku;
	private String mercaderia;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrefijo() {
		return prefijo;
	}

	public void setPrefijo(String prefijo) {
		this.prefijo = prefijo;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getMercaderia() {
		return mercaderia;
	}

	public void setMercaderia(String mercaderia) {
		this.mercaderia = mercaderia;
	}
}
