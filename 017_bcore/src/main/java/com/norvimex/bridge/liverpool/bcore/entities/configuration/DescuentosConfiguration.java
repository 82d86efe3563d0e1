/*
 * Pairs a raw list of discounts with a single String of discount sections; both start null and are
 * only read and written through the accessors.
 */
package com.norvimex.bridge.liverpool.bcore.entities.configuration;

import java.util.List;

public class DescuentosConfiguration {

	private List listaDescuentos;	
	private String seccionesDescuento;

	public String getSeccionesDescuento() {
		return seccionesDescuento;
	}
	public void setSeccionesDescuento(String seccionesDescuento) {
		this.seccionesDescuento = seccionesDescuento;
	}
	public List getListaDescuentos() {
		return listaDescuentos;
	}
	public void setListaDescuentos(List listaDescuentos) {
		this.listaDescuentos = listaDescuentos;
	}
	
}
