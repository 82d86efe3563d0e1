/*
 * Carries the fields of one coupon: code, department, check digit, date, amount, reference and
 * store. They are set and read with no validation.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import java.io.Serializable;

/**
 * Data of a BrightStar coupon paid with a ticket.
 */
public class CouponBrightStar implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codigoCupon;
	private String departamento;
	/**
	 * Stored as given; this class never computes it or checks it against the coupon code.
	 */
	private String digitoVerificador;
	/**
	 * The date is kept as text, so its format is whatever the caller supplies.
	 */
	private String fecha;
	/**
	 * The only numeric field, held as DecimalNumber rather than text.
	 */
	private DecimalNumber monto;
	private String referencia;
	private String tienda;

	public String getCodigoCupon() {
		return codigoCupon;
	}

	public void setCodigoCupon(String codigoCupon) {
		this.codigoCupon = codigoCupon;
	}

	public String getDepartamento() {
		return departamento;
	}

	public void setDepartamento(String departamento) {
		this.departamento = departamento;
	}

	public String getDigitoVerificador() {
		return digitoVerificador;
	}

	public void setDigitoVerificador(String digitoVerificador) {
		this.digitoVerificador = digitoVerificador;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public DecimalNumber getMonto() {
		return monto;
	}

	public void setMonto(DecimalNumber monto) {
		this.monto = monto;
	}

	public String getReferencia() {
		return referencia;
	}

	public void setReferencia(String referencia) {
		this.referencia = referencia;
	}

	public String getTienda() {
		return tienda;
	}

	public void setTienda(String tienda) {
		this.tienda = tienda;
	}
}
