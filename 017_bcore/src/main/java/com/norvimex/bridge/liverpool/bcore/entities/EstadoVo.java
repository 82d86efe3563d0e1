package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * This class represents the state information object<br>.
 */
public class EstadoVo {
	/**
	 * State identifier
	 */
	private String idEstado;
	/**
	 * State key
	 */
	private String claveEstado;
	/**
	 * State name
	 */
	private String nombreEstado;
	/**
	 * Gets the value of the <code>idEstado</code> data field of the object.
	 *
	 * @return the data field <code>idEstado</code> of the object.
	 */
	public String getIdEstado() {
		// The three fields are independent, so an object may hold an id without a key or a name.
		return idEstado;
	}
	/**
	 * Sets the value of the <code>idEstado</code> data field of the object.
	 *
	 * @param idEstado the new value.
	 */
	public void setIdEstado(String idEstado) {
		// Stored as given; nothing ties this id to the idEstado kept in Direccion.
		this.idEstado = idEstado;
	}
	/**
	 * Gets the value of the <code>claveEstado</code> data field of the object.
	 *
	 * @return the data field <code>claveEstado</code> of the object.
	 */
	public String getClaveEstado() {
		return claveEstado;
	}
	/**
	 * Sets the value of the <code>claveEstado</code> data field of the object.
	 *
	 * @param claveEstado the new value.
	 */
	public void setClaveEstado(String claveEstado) {
		// Stored as given, with no format check.
		this.claveEstado = claveEstado;
	}
	/**
	 * Gets the value of the <code>nombreEstado</code> data field of the object.
	 *
	 * @return the data field <code>nombreEstado</code> of the object.
	 */
	public String getNombreEstado() {
		return nombreEstado;
	}
	/**
	 * Sets the value of the <code>nombreEstado</code> data field of the object.
	 *
	 * @param nombreEstado the new value.
	 */
	public void setNombreEstado(String nombreEstado) {
		this.nombreEstado = nombreEstado;
	}
	
}
