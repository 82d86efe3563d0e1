package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Zona de venta cruzada de seguros: claves de estados (separadas por coma) y porcentaje de descuento.
 */
public class Zona {

	/**
	 * All state keys are in one comma-separated string, so callers must split it.
	 */
	private String estados;
	/**
	 * The percentage stays text and is neither parsed nor range-checked here.
	 */
	private String porcentajeDescuento;

	public String getEstados() {
		return estados;
	}

	public void setEstados(String estados) {
		this.estados = estados;
	}

	public String getPorcentajeDescuento() {
		return porcentajeDescuento;
	}

	public void setPorcentajeDescuento(String porcentajeDescuento) {
		this.porcentajeDescuento = porcentajeDescuento;
	}
}
