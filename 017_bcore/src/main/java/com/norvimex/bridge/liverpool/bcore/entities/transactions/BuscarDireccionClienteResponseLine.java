/*
 * Carries one address line from a customer address search, with settlement, street, colony, postal
 * code, delegation, cross streets, state, municipality, exterior and interior numbers and the
 * address id, all as strings that the setters store unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Customer address found by the address search.
 */
public class BuscarDireccionClienteResponseLine implements Serializable {

	/**
	 * Fixed at 1, so serialized lines stay readable after fields change; any field missing from
	 * the stream loads as null.
	 */
	private static final long serialVersionUID = 1L;

	private String asentamiento;
	private String calle;
	private String colonia;
	/**
	 * Kept as a String, so any leading zeros survive and no numeric format is enforced.
	 */
	private String cp;
	private String delegacion;
	private String entreCalle;
	private String estado;
	private String municipio;
	private String numeroExt;
	private String numeroInt;
	private String iDdireccionCliente;
	private String yCalle;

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

	public String getColonia() {
		return colonia;
	}

	public void setColonia(String colonia) {
		this.colonia = colonia;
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

	public String getEntreCalle() {
		return entreCalle;
	}

	public void setEntreCalle(String entreCalle) {
		this.entreCalle = entreCalle;
	}

	public String getEstado() {
		return estado;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	public String getMunicipio() {
		return municipio;
	}

	public void setMunicipio(String municipio) {
		this.municipio = municipio;
	}

	public String getNumeroExt() {
		return numeroExt;
	}

	public void setNumeroExt(String numeroExt) {
		this.numeroExt = numeroExt;
	}

	public String getNumeroInt() {
		return numeroInt;
	}

	public void setNumeroInt(String numeroInt) {
		this.numeroInt = numeroInt;
	}

	/**
	 * These accessor names keep the field's lower-case first letter (getiD..., gety...), so
	 * JavaBeans introspection reports the properties as iDdireccionCliente and yCalle, spelled
	 * like the fields; renaming either side changes the property name that binding code sees.
	 */
	public String getiDdireccionCliente() {
		return iDdireccionCliente;
	}

	public void setiDdireccionCliente(String iDdireccionCliente) {
		this.iDdireccionCliente = iDdireccionCliente;
	}

	/**
	 * Same naming pattern as above: the property seen through this getter is yCalle.
	 */
	public String getyCalle() {
		return yCalle;
	}

	public void setyCalle(String yCalle) {
		this.yCalle = yCalle;
	}
}
