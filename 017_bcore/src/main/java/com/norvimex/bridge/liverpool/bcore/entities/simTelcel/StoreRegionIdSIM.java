/*
 * Serializable pair mapping a store id, idTienda, to its SIM region id, idRegion, both kept as
 * strings.
 */
package com.norvimex.bridge.liverpool.bcore.entities.simTelcel;

import java.io.Serializable;

/**
 * SIM region of a list of stores.
 */
public class StoreRegionIdSIM implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idTienda;
	/**
	 * Stays null until setIdRegion is called; no default region is applied.
	 */
	private String idRegion;

	public String getIdTienda() {
		return idTienda;
	}

	public void setIdTienda(String idTienda) {
		this.idTienda = idTienda;
	}

	public String getIdRegion() {
		return idRegion;
	}

	public void setIdRegion(String idRegion) {
		this.idRegion = idRegion;
	}
}
