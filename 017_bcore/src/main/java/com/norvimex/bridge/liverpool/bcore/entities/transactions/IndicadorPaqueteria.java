/*
 * Relates a store code and terminal type to a free recognition field for parcel handling; the
 * three strings are stored as given with no checks.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Parcel indicator of a store and terminal type.
 */
public class IndicadorPaqueteria implements Serializable {

	/**
	 * Fixed serial id, so fields missing from a stream load as null.
	 */
	private static final long serialVersionUID = 1L;

	private String codigoTienda;
	private String tipoTerminal;
	private String campoLibreReconocimiento;

	public String getCodigoTienda() {
		return codigoTienda;
	}

	public void setCodigoTienda(String codigoTienda) {
		this.codigoTienda = codigoTienda;
	}

	public String getTipoTerminal() {
		return tipoTerminal;
	}

	public void setTipoTerminal(String tipoTerminal) {
		this.tipoTerminal = tipoTerminal;
	}

	public String getCampoLibreReconocimiento() {
		return campoLibreReconocimiento;
	}

	public void setCampoLibreReconocimiento(String campoLibreReconocimiento) {
		this.campoLibreReconocimiento = campoLibreReconocimiento;
	}
}
