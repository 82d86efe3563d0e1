/*
 * Plain holder of an untyped conceptos list plus the String values ventaMonedero and
 * ventaEnEfectivo, stored as text with no parsing, validation or defaults.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import java.util.List;

public class AntiLavado {
	
	/**atributos*/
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
