/*
 * Holds antilavado settings as plain properties: a raw list of conceptos plus the ventaMonedero
 * and ventaEnEfectivo strings, with no parsing or validation.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

import java.util.List;

/**
 * 
 * Antilavado configuration.
 *
 */
public class AntilavadoConfiguration {

	/**
	 * This is a raw List, so its element type is not fixed here and callers must cast the entries.
	 */
	private List conceptos;
	private String ventaMonedero;
	private String ventaEnEfectivo;
	
	public List getConceptos() {
		return conceptos;
	}

	public void setConceptos(List conceptos) {
		this.conceptos = conceptos;
	}

	public String getVentaMonedero() {
		return ventaMonedero;
	}

	public void setVentaMonedero(String ventaMonedero) {
		this.ventaMonedero = ventaMonedero;
	}

	public String getVentaEnEfectivo() {
		return ventaEnEfectivo;
	}

	public void setVentaEnEfectivo(String ventaEnEfectivo) {
		this.ventaEnEfectivo = ventaEnEfectivo;
	}
}
