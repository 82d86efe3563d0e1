package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Plan de seguro de venta cruzada: rango de precio del equipo, monto, sku del seguro y tiendas donde aplica.
 */
public class Plan {

	private String sku;
	/**
	 * Range bounds and amount are text and are not parsed here.
	 */
	private String rangoInicio;
	private String rangoFin;
	private String monto;
	/**
	 * All stores are held in one string, kept as given.
	 */
	private String tiendas;

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getRangoInicio() {
		return rangoInicio;
	}

	public void setRangoInicio(String rangoInicio) {
		this.rangoInicio = rangoInicio;
	}

	public String getRangoFin() {
		return rangoFin;
	}

	public void setRangoFin(String rangoFin) {
		this.rangoFin = rangoFin;
	}

	public String getMonto() {
		return monto;
	}

	public void setMonto(String monto) {
		this.monto = monto;
	}

	public String getTiendas() {
		return tiendas;
	}

	public void setTiendas(String tiendas) {
		this.tiendas = tiendas;
	}
}
