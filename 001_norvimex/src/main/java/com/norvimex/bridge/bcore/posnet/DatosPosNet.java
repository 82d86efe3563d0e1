package com.norvimex.bridge.bcore.posnet;

import java.io.Serializable;

/**
 * Answer of the PosNet terminal to an operation: ticket number, authorization code, card data and
 * the date (ddMMyyyy) and time (hhmmss) of the operation. It is kept with the payment as its
 * authorization, so that the payment can be voided later by ticket number.
 */
public class DatosPosNet implements Serializable {

	/**
	 * Fixed so stored instances stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String nroTicket;
	private String codigoAutorizacion;
	private String nroTarjeta;
	private String tarjeta;
	private String fechaOperacion;
	private String horaOperacion;
	/**
	 * Not filled from the PosNet answer; only set by callers.
	 */
	private String dateTime;

	public String getNroTicket() {
		return nroTicket;
	}

	public void setNroTicket(String nroTicket) {
		this.nroTicket = nroTicket;
	}

	public String getCodigoAutorizacion() {
		return codigoAutorizacion;
	}

	public void setCodigoAutorizacion(String codigoAutorizacion) {
		this.codigoAutorizacion = codigoAutorizacion;
	}

	public String getNroTarjeta() {
		return nroTarjeta;
	}

	public void setNroTarjeta(String nroTarjeta) {
		this.nroTarjeta = nroTarjeta;
	}

	public String getTarjeta() {
		return tarjeta;
	}

	public void setTarjeta(String tarjeta) {
		this.tarjeta = tarjeta;
	}

	public String getFechaOperacion() {
		return fechaOperacion;
	}

	public void setFechaOperacion(String fechaOperacion) {
		this.fechaOperacion = fechaOperacion;
	}

	public String getHoraOperacion() {
		return horaOperacion;
	}

	public void setHoraOperacion(String horaOperacion) {
		this.horaOperacion = horaOperacion;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	/**
	 * The authorization code, as shown on the receipts.
	 */
	public String toString() {
		// Null when the answer carried no authorization code.
		return codigoAutorizacion;
	}
}
