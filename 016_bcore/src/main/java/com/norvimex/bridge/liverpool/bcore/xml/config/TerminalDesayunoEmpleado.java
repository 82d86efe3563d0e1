/*
 * Holds two int values, idTerminal and idTienda, each 0 until its setter is called; there is no
 * logic beyond getters and setters.
 */
package com.norvimex.bridge.liverpool.bcore.xml.config;

public class TerminalDesayunoEmpleado {

	private int idTerminal;
	private int idTienda;

	/**
	 * @return the idTerminal
	 */
	public int getIdTerminal() {
		return idTerminal;
	}

	/**
	 * @param idTerminal
	 *            the idTerminal to set
	 */
	public void setIdTerminal(int idTerminal) {
		this.idTerminal = idTerminal;
	}
	
	public void setIdTienda(int idTienda){
		this.idTienda = idTienda;
	}
	
	public int getIdTienda(){
		return idTienda;
	}
}
