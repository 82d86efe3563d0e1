/*
 * Holds five switches for gift registry sale kinds as Boolean objects.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Gift registry sale types that are enabled.
 */
public class SwitchSaleGiftsTrxList implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boolean wrappers have three states: null when never set, TRUE or FALSE. Using a null one in
	 * an if, or assigning it to a boolean, throws NullPointerException. Boolean.TRUE.equals(value)
	 * reads null as false.
	 */
	private Boolean mesaMercancia;
	private Boolean mesaPaqueteria;
	private Boolean mesaCertificado;
	private Boolean mesaOrdenVenta;
	private Boolean mesaOmnicanal;

	public Boolean getMesaMercancia() {
		return mesaMercancia;
	}

	public void setMesaMercancia(Boolean mesaMercancia) {
		this.mesaMercancia = mesaMercancia;
	}

	public Boolean getMesaPaqueteria() {
		return mesaPaqueteria;
	}

	public void setMesaPaqueteria(Boolean mesaPaqueteria) {
		this.mesaPaqueteria = mesaPaqueteria;
	}

	public Boolean getMesaCertificado() {
		return mesaCertificado;
	}

	public void setMesaCertificado(Boolean mesaCertificado) {
		this.mesaCertificado = mesaCertificado;
	}

	public Boolean getMesaOrdenVenta() {
		return mesaOrdenVenta;
	}

	public void setMesaOrdenVenta(Boolean mesaOrdenVenta) {
		this.mesaOrdenVenta = mesaOrdenVenta;
	}

	public Boolean getMesaOmnicanal() {
		return mesaOmnicanal;
	}

	public void setMesaOmnicanal(Boolean mesaOmnicanal) {
		this.mesaOmnicanal = mesaOmnicanal;
	}
}
