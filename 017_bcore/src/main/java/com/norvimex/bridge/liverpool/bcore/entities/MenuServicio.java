/*
 * Serializable holder for one service menu entry: a key, an id, a display name and a terminal, all
 * plain strings that start null.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;

/**
 * Service menu option offered at a terminal.
 */
public class MenuServicio implements Serializable {

	private static final long serialVersionUID = 1L;

	private String clave;
	private String id;
	private String nombre;
	/**
	 * Stored as text; nothing here ties it to a terminal object or checks its format.
	 */
	private String terminal;

	public String getClave() {
		return clave;
	}

	public void setClave(String clave) {
		this.clave = clave;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getTerminal() {
		return terminal;
	}

	public void setTerminal(String terminal) {
		this.terminal = terminal;
	}
}
