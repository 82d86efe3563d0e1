package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Agencia de viajes (etiqueta agency de la configuracion Liverpool).
 */
public class Agency {

	/**
	 * Kept as given; null until set.
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
