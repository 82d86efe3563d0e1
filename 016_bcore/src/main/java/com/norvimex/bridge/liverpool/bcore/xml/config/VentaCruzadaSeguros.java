/*
 * Groups settings as four raw lists (motos, iphone, general, estadosPorZona), whose element types
 * are not fixed here, plus a proteccionCelular flag with its SKU and percentage. Values are only
 * stored and returned by reference, with no logic.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.List;

public class VentaCruzadaSeguros {

	private List motos;
	/**
	 * Primitive boolean, so it reads false until set.
	 */
	private boolean proteccionCelular;
	private String skuProteccionCelular;
	/**
	 * Kept as text and never parsed here, so callers must convert it to a number themselves and
	 * handle malformed values.
	 */
	private String porcentajeProteccionCelular;
	private List iphone;
	private List general;
	private List estadosPorZona;

	public List getMotos() {
		return motos;
	}

	public void setMotos(List motos) {
		this.motos = motos;
	}

	public boolean isProteccionCelular() {
		return proteccionCelular;
	}

	public void setProteccionCelular(boolean proteccionCelular) {
		this.proteccionCelular = proteccionCelular;
	}

	public String getPorcentajeProteccionCelular() {
		return porcentajeProteccionCelular;
	}

	public void setPorcentajeProteccionCelular(
			String porcentajeProteccionCelular) {
		this.porcentajeProteccionCelular = porcentajeProteccionCelular;
	}

	public List getIphone() {
		return iphone;
	}

	public void setIphone(List iphone) {
		this.iphone = iphone;
	}

	public List getGeneral() {
		return general;
	}

	public void setGeneral(List general) {
		this.general = general;
	}

	public List getEstadosPorZona() {
		return estadosPorZona;
	}

	public void setEstadosPorZona(List estadosPorZona) {
		this.estadosPorZona = estadosPorZona;
	}

	public String getSkuProteccionCelular() {
		return skuProteccionCelular;
	}

	public void setSkuProteccionCelular(String skuProteccionCelular) {
		this.skuProteccionCelular = skuProteccionCelular;
	}

}
