/*
 * Groups a store and terminal id with the ATG id, sales channel, sub-channel, recognition store
 * and free recognition field used for VAD refunds; all are strings stored as given, with no checks
 * or derived values.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Store and terminal allowed for VAD refunds, with the sales channel data.
 */
public class DevolucionesVAD implements Serializable {

	/**
	 * Fixed at 1, so older streams still load, with absent fields as null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * No format is imposed here; whatever is set is returned unchanged.
	 */
	private String campoLibreReconocimiento;
	private String canalDeVenta;
	private String subCanalDeVenta;
	private String tiendaDeReconocimiento;
	private String idAtg;
	/**
	 * Store and terminal ids are text, so "012" and "12" are different values for any equals
	 * comparison.
	 */
	private String idTienda;
	private String idTerminal;

	public String getCampoLibreReconocimiento() {
		return campoLibreReconocimiento;
	}

	public void setCampoLibreReconocimiento(String campoLibreReconocimiento) {
		this.campoLibreReconocimiento = campoLibreReconocimiento;
	}

	public String getCanalDeVenta() {
		return canalDeVenta;
	}

	public void setCanalDeVenta(String canalDeVenta) {
		this.canalDeVenta = canalDeVenta;
	}

	public String getSubCanalDeVenta() {
		return subCanalDeVenta;
	}

	public void setSubCanalDeVenta(String subCanalDeVenta) {
		this.subCanalDeVenta = subCanalDeVenta;
	}

	public String getTiendaDeReconocimiento() {
		return tiendaDeReconocimiento;
	}

	public void setTiendaDeReconocimiento(String tiendaDeReconocimiento) {
		this.tiendaDeReconocimiento = tiendaDeReconocimiento;
	}

	public String getIdAtg() {
		return idAtg;
	}

	public void setIdAtg(String idAtg) {
		this.idAtg = idAtg;
	}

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
