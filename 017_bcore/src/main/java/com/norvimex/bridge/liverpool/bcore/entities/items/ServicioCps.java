/*
 * Holds one service's configuration as a serializable bean of text fields, with a plain getter and
 * setter per field and no logic, validation or derived values. Every field, including those named
 * for lengths, amounts and identifiers, is a String that starts as null and is kept exactly as
 * passed in.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.io.Serializable;

public class ServicioCps implements Serializable{
	private String clave;
	private String skuGuga;	
	private String nombre;
	/**
	 * dolares is also a String rather than a boolean or number, and no conversion happens here.
	 */
	private String dolares;
	private String funcionCorresponsales;
	private String formatoVoucherCorresponsales;
	/**
	 * The commission is stored as text, so any numeric meaning is left to whoever reads it.
	 */
	private String comision;
	private String idBank;
	/**
	 * The minimum length is kept as text like the rest; nothing here parses it or compares it with
	 * maximaLongitud, so a non-numeric value or a minimum above the maximum is accepted.
	 */
	private String minimaLongitud;
	private String maximaLongitud;	
	private String skuComission;
	private String skuLvp;
	
	public String getClave() {
		return clave;
	}
	public void setClave(String clave) {
		this.clave = clave;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public String getDolares() {
		return dolares;
	}
	public void setDolares(String dolares) {
		this.dolares = dolares;
	}
	public String getFuncionCorresponsales() {
		return funcionCorresponsales;
	}
	public void setFuncionCorresponsales(String funcionCorresponsales) {
		this.funcionCorresponsales = funcionCorresponsales;
	}
	public String getFormatoVoucherCorresponsales() {
		return formatoVoucherCorresponsales;
	}
	public void setFormatoVoucherCorresponsales(
			String formatoVoucherCorresponsales) {
		this.formatoVoucherCorresponsales = formatoVoucherCorresponsales;
	}
	public String getSkuGuga() {
		return skuGuga;
	}
	public void setSkuGuga(String skuGuga) {
		this.skuGuga = skuGuga;
	}
	public String getComision() {
		return comision;
	}
	public String getIdBank() {
		return idBank;
	}
	public void setIdBank(String idBank) {
		this.idBank = idBank;
	}
	public void setComision(String comision) {
		this.comision = comision;
	}
	public String getMinimaLongitud() {
		return minimaLongitud;
	}
	public void setMinimaLongitud(String minimaLongitud) {
		this.minimaLongitud = minimaLongitud;
	}
	public String getMaximaLongitud() {
		return maximaLongitud;
	}
	public void setMaximaLongitud(String maximaLongitud) {
		this.maximaLongitud = maximaLongitud;
	}
	public String getSkuComission() {
		return skuComission;
	}
	public void setSkuComission(String skuComission) {
		this.skuComission = skuComission;
	}
	public String getSkuLvp() {
		return skuLvp;
	}
	public void setSkuLvp(String skuLvp) {
		this.skuLvp = skuLvp;
	}	
}
