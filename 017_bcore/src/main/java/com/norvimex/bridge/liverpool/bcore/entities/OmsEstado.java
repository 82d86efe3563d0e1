package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Plain holder for state identifiers tied to an OMS id. All three fields are strings and may be
 * null.
 */
public class OmsEstado {
	private String idStrEstado;
	private String idEstado;
	private String idOms;
	
	/**
	 * @return the idStrEstado
	 */
	public String getIdStrEstado() {
		return idStrEstado;
	}
	
	/**
	 * @param idStrEstado the idStrEstado to set
	 */
	public void setIdStrEstado(String idStrEstado) {
		this.idStrEstado = idStrEstado;
	}
	
	/**
	 * @return the idEstado
	 */
	public String getIdEstado() {
		return idEstado;
	}
	
	/**
	 * @param idEstado the idEstado to set
	 */
	public void setIdEstado(String idEstado) {
		this.idEstado = idEstado;
	}
	
	/**
	 * @return the idOms
	 */
	public String getIdOms() {
		return idOms;
	}
	
	/**
	 * @param idOms the idOms to set
	 */
	public void setIdOms(String idOms) {
		this.idOms = idOms;
	}
}
