/*
 * Pairs a store with a terminal as two strings, both null until set and unchecked.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Store and terminal allowed to give cash back.
 */
public class StoreCashBack implements Serializable {

	private static final long serialVersionUID = 1L;

	private String tienda;
	private String terminal;

	public String getTienda() {
		return tienda;
	}

	public void setTienda(String tienda) {
		this.tienda = tienda;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}
}
