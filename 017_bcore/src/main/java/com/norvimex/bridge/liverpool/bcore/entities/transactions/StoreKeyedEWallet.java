/*
 * Pairs a store id with a terminal id, both kept as strings with no format check and null until
 * set.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Store and terminal allowed to key an electronic wallet.
 */
public class StoreKeyedEWallet implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idTienda;
	private String idTerminal;

	public String getIdTienda() {
		return idTienda;
	}

	public void setIdTienda(String idTienda) {
		this.idTienda = idTienda;
	}

	public String getIdTerminal() {
		return idTerminal;
	}

	public void setIdTerminal(String idTerminal) {
		this.idTerminal = idTerminal;
	}
}
