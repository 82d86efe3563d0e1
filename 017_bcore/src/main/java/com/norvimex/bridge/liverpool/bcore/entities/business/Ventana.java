/*
 * Plain holder of two strings, tipoVentana and tipoGrafia, and a raw texto list. The list is
 * stored as passed, starts null and enforces no element type.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.util.List;

public class Ventana{

	private String tipoVentana;
	private String tipoGrafia;
	private List texto;

	public String getTipoVentana() {
		return tipoVentana;
	}
	public void setTipoVentana(String tipoVentana) {
		this.tipoVentana = tipoVentana;
	}
	public String getTipoGrafia() {
		return tipoGrafia;
	}
	public void setTipoGrafia(String tipoGrafia) {
		this.tipoGrafia = tipoGrafia;
	}
	public List getTexto() {
		return texto;
	}
	public void setTexto(List texto) {
		this.texto = texto;
	}
	
	/**
	 * The list is printed through its own toString, so elements appear however their class renders
	 * them, or as "null" when unset.
	 */
	public String toString(){
		return new StringBuffer()
			.append("Ventana {")
			.append("tipoVentana:").append(tipoVentana).append(", ")
			.append("tipoGrafia:").append(tipoGrafia).append(", ")
			.append("texto:").append(texto).append("}")
			.toString();
	}
}
