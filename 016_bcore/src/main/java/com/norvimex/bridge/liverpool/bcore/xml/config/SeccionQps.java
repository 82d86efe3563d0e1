package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Seccion QPS (pago sin firma): id de seccion y monto maximo.
 */
public class SeccionQps {

	private String id;
	/**
	 * The amount stays text; any parsing, and any failure on a non-numeric value, happens in the
	 * caller.
	 */
	private String monto;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMonto() {
		return monto;
	}

	public void setMonto(String monto) {
		this.monto = monto;
	}
}
