/*
 * Serializable bean holding four customer tax-data strings, each null until set; nothing here
 * validates or formats them, so the getters return exactly what the caller supplied.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import java.io.Serializable;

/**
 * Datos fiscales del cliente que se muestran al confirmar la factura.
 */
public class InvoiceData implements Serializable {

	/**
	 * Explicit serial version, so serialized instances stay readable across recompiles that keep
	 * these fields.
	 */
	private static final long serialVersionUID = 1L;

	private String rfc;
	private String cp;
	private String street;
	private String email;

	public String getRfc() {
		return rfc;
	}

	public void setRfc(String rfc) {
		this.rfc = rfc;
	}

	public String getCp() {
		return cp;
	}

	public void setCp(String cp) {
		this.cp = cp;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
