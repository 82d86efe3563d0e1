/*
 * Carries one training-mode response as ten independent String fields: three sku and price pairs,
 * two free-form data fields, and an error code with its description. Each setter stores its
 * argument as given, so nulls and unparsed text pass straight through. No field is derived from
 * another.
 */
package com.norvimex.bridge.liverpool.bcore.entities.vtolstore;

import java.io.Serializable;

public class ResponseLlantasModeTrain implements Serializable {

	private String skuLlantas;
	/**
	 * Prices are kept as text; nothing here parses or checks them, so any numeric conversion and
	 * its failure cases belong to the caller.
	 */
	private String precioLlantas;
	private String skuRines;
	private String precioRines;
	private String skuServicios;
	private String precioServicios;
	private String datosCentroServ;
	private String datosCliente;
	/**
	 * Set independently of the sku and price fields; the class neither clears nor checks them when
	 * an error code is present.
	 */
	private String codigoError;
	private String descripcionError;
	
	public String getSkuLlantas() {
		return skuLlantas;
	}
	public void setSkuLlantas(String skuLlantas) {
		this.skuLlantas = skuLlantas;
	}
	public String getPrecioLlantas() {
		return precioLlantas;
	}
	public void setPrecioLlantas(String precioLlantas) {
		this.precioLlantas = precioLlantas;
	}
	public String getSkuRines() {
		return skuRines;
	}
	public void setSkuRines(String skuRines) {
		this.skuRines = skuRines;
	}
	public String getPrecioRines() {
		return precioRines;
	}
	public void setPrecioRines(String precioRines) {
		this.precioRines = precioRines;
	}
	public String getSkuServicios() {
		return skuServicios;
	}
	public void setSkuServicios(String skuServicios) {
		this.skuServicios = skuServicios;
	}
	public String getPrecioServicios() {
		return precioServicios;
	}
	public void setPrecioServicios(String precioServicios) {
		this.precioServicios = precioServicios;
	}
	public String getDatosCentroServ() {
		return datosCentroServ;
	}
	public void setDatosCentroServ(String datosCentroServ) {
		this.datosCentroServ = datosCentroServ;
	}
	public String getDatosCliente() {
		return datosCliente;
	}
	public void setDatosCliente(String datosCliente) {
		this.datosCliente = datosCliente;
	}
	public String getCodigoError() {
		return codigoError;
	}
	public void setCodigoError(String codigoError) {
		this.codigoError = codigoError;
	}
	public String getDescripcionError() {
		return descripcionError;
	}
	public void setDescripcionError(String descripcionError) {
		this.descripcionError = descripcionError;
	}
	
}
