/*
 * Holds two strings, the acquirers and the stores for online refunds, exactly as set; nothing here
 * splits or checks them.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Acquirers and stores that allow online refunds.
 */
public class DevolucionesOnline implements Serializable {

	/**
	 * Fixed serial id, so older streams still load.
	 */
	private static final long serialVersionUID = 1L;

	private String adquirientes;
	private String tiendas;

	public String getAdquirientes() {
		return adquirientes;
	}

	public void setAdquirientes(String adquirientes) {
		this.adquirientes = adquirientes;
	}

	public String getTiendas() {
		return tiendas;
	}

	public void setTiendas(String tiendas) {
		this.tiendas = tiendas;
	}
}
