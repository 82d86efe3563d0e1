/*
 * Describes one food delivery concept tied to a store and terminal: order area and prefix,
 * description, supplier discount, authorization and card numbers, the SKU fields, section and id.
 * Every String field has a plain getter and setter; the isFood flag has only a getter.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Food delivery concept of a store and terminal.
 */
public class ConceptoDeliveryFood implements Serializable {

	/**
	 * Fixed serial id; absent fields load as null, or false for isFood.
	 */
	private static final long serialVersionUID = 1L;

	private String areaComanda;
	private String descripcion;
	/**
	 * Held as text, so any numeric use requires parsing by the caller.
	 */
	private String descuentoProvedor;
	private String noAutorizacion;
	private String noTarjeta;
	private String prefijoComanda;
	/**
	 * Because the first two letters are upper case, JavaBeans introspection keeps the property
	 * name as SKU for getSKU and setSKU.
	 */
	private String SKU;
	private String seccion;
	private String skuPropina;
	private String terminal;
	private String tienda;
	private String id;

	public String getAreaComanda() {
		return areaComanda;
	}

	public void setAreaComanda(String areaComanda) {
		this.areaComanda = areaComanda;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public String getDescuentoProvedor() {
		return descuentoProvedor;
	}

	public void setDescuentoProvedor(String descuentoProvedor) {
		this.descuentoProvedor = descuentoProvedor;
	}

	public String getNoAutorizacion() {
		return noAutorizacion;
	}

	public void setNoAutorizacion(String noAutorizacion) {
		this.noAutorizacion = noAutorizacion;
	}

	public String getNoTarjeta() {
		return noTarjeta;
	}

	public void setNoTarjeta(String noTarjeta) {
		this.noTarjeta = noTarjeta;
	}

	public String getPrefijoComanda() {
		return prefijoComanda;
	}

	public void setPrefijoComanda(String prefijoComanda) {
		this.prefijoComanda = prefijoComanda;
	}

	public String getSKU() {
		return SKU;
	}

	public void setSKU(String SKU) {
		this.SKU = SKU;
	}

	public String getSeccion() {
		return seccion;
	}

	public void setSeccion(String seccion) {
		this.seccion = seccion;
	}

	public String getSkuPropina() {
		return skuPropina;
	}

	public void setSkuPropina(String skuPropina) {
		this.skuPropina = skuPropina;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}

	public String getTienda() {
		return tienda;
	}

	public void setTienda(String tienda) {
		this.tienda = tienda;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Read from the isFood attribute: true for food deliveries, false for the other concepts.
	 */
	private boolean isFood;

	/**
	 * Returns the field as stored; this class has no setter for it, so it stays at its default
	 * false unless the field is written directly, for example when an instance is deserialized.
	 */
	public boolean isFood() {
		return isFood;
	}
}
