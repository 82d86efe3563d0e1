/*
 * Holds one result line: a response code and description, with an order number and sku, all as
 * unchecked strings.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * Answer line of the tailoring service.
 */
public class SastreriaResponseLine implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The code and description are set separately, so a line can carry a code without text or the
	 * reverse.
	 */
	private String codigoResp;
	private String descRespuesta;
	private String numOrden;
	private String numSku;

	public String getCodigoResp() {
		return codigoResp;
	}

	public void setCodigoResp(String codigoResp) {
		this.codigoResp = codigoResp;
	}

	public String getDescRespuesta() {
		return descRespuesta;
	}

	public void setDescRespuesta(String descRespuesta) {
		this.descRespuesta = descRespuesta;
	}

	public String getNumOrden() {
		return numOrden;
	}

	public void setNumOrden(String numOrden) {
		this.numOrden = numOrden;
	}

	public String getNumSku() {
		return numSku;
	}

	public void setNumSku(String numSku) {
		this.numSku = numSku;
	}
}
