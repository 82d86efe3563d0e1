/*
 * Holds one customer returned by a customer search, with email, customer id, name and part of the
 * address, as strings stored unchanged by the setters.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Customer found by the customer search.
 */
public class ClientesResponseLine implements Serializable {

	/**
	 * Fixed at 1, so streams written before field changes still load, with absent fields as null.
	 */
	private static final long serialVersionUID = 1L;

	private String email;
	/**
	 * The id is a String, so compare it with equals rather than ==; it is null until set.
	 */
	private String idCliente;
	private String nombre;
	private String asentamiento;
	private String calle;
	/**
	 * Kept as text, so leading zeros survive and no numeric check is made.
	 */
	private String cp;
	private String delegacion;
	private String numeroInt;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIdCliente() {
		return idCliente;
	}

	public void setIdCliente(String idCliente) {
		this.idCliente = idCliente;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getAsentamiento() {
		return asentamiento;
	}

	public void setAsentamiento(String asentamiento) {
		this.asentamiento = asentamiento;
	}

	public String getCalle() {
		return calle;
	}

	public void setCalle(String calle) {
		this.calle = calle;
	}

	public String getCp() {
		return cp;
	}

	public void setCp(String cp) {
		this.cp = cp;
	}

	public String getDelegacion() {
		return delegacion;
	}

	public void setDelegacion(String delegacion) {
		this.delegacion = delegacion;
	}

	public String getNumeroInt() {
		return numeroInt;
	}

	public void setNumeroInt(String numeroInt) {
		this.numeroInt = numeroInt;
	}
}
