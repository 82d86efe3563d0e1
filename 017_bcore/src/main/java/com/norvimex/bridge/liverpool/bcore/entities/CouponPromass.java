package com.norvimex.bridge.liverpool.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

/**
 * Objeto para determinar si la info del 
 * CRM de cupones se devolvio correctamente
 * 
 */
public class CouponPromass implements Serializable {

	/** Constante para la serializacion de la clase*/
	private static final long serialVersionUID = 1L;

	/** Atributos del Objeto*/
	private String folio;
	/**
	 * The amount may be null; no validation is applied.
	 */
	private DecimalNumber monto;
	private String prefijo;
	private String codigoCupon;
	
	public String getFolio() {
		return folio;
	}
	public void setFolio(String folio) {
		this.folio = folio;
	}
	public DecimalNumber getMonto() {
		return monto;
	}
	public void setMonto(DecimalNumber monto) {
		this.monto = monto;
	}
	public String getPrefijo() {
		return prefijo;
	}
	public void setPrefijo(String prefijo) {
		this.prefijo = prefijo;
	}
	public String getCodigoCupon() {
		return codigoCupon;
	}
	public void setCodigoCupon(String codigoCupon) {
		this.codigoCupon = codigoCupon;
	}


	
	

}
