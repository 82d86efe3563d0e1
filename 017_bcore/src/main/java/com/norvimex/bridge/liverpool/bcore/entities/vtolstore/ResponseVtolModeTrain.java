/*
 * Describes one training-mode response as a flat set of fields with plain accessors and no
 * validation or derivation. Two fields are Integer, one is a raw list and the rest are Strings, so
 * amounts and counts arrive as text. Fields that look related, such as a message and its length or
 * the item list and the item count, are stored separately, and nothing keeps them consistent.
 */
package com.norvimex.bridge.liverpool.bcore.entities.vtolstore;

import java.io.Serializable;
import java.util.List;

public class ResponseVtolModeTrain implements Serializable {

	/**
	 * Integer rather than int, so it stays null until set, and unboxing a null value into an int
	 * throws NullPointerException.
	 */
	private Integer id;
	private String statusCode;
	/**
	 * The amount is held as text; no parsing or format check happens here.
	 */
	private String monto;
	private String cuenta;
	private String printMessage;
	private String optionalData;
	private String valorCheque;
	/**
	 * Not computed from printMessage; setting one leaves the other unchanged, so a caller must set
	 * both.
	 */
	private Integer lengthPrintMessage;
	/**
	 * Raw List with no element type; its size is not tied to numeroItems, which is a separate
	 * String.
	 */
	private List itemsResponse;
	private String numeroItems;
	private String numeroEvento;
	private String tipoOrden;
	private String numeroEmple;
	private String beneficiario1;
	private String beneficiario2;
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	public String getMonto() {
		return monto;
	}
	public void setMonto(String monto) {
		this.monto = monto;
	}
	public String getCuenta() {
		return cuenta;
	}
	public void setCuenta(String cuenta) {
		this.cuenta = cuenta;
	}
	public String getPrintMessage() {
		return printMessage;
	}
	public void setPrintMessage(String printMessage) {
		this.printMessage = printMessage;
	}
	public String getOptionalData() {
		return optionalData;
	}
	public void setOptionalData(String optionalData) {
		this.optionalData = optionalData;
	}
	public String getValorCheque() {
		return valorCheque;
	}
	public void setValorCheque(String valorCheque) {
		this.valorCheque = valorCheque;
	}
	public Integer getLengthPrintMessage() {
		return lengthPrintMessage;
	}
	public void setLengthPrintMessage(Integer lengthPrintMessage) {
		this.lengthPrintMessage = lengthPrintMessage;
	}
	public List getItemsResponse() {
		return itemsResponse;
	}
	public void setItemsResponse(List itemsResponse) {
		this.itemsResponse = itemsResponse;
	}
	public String getNumeroItems() {
		return numeroItems;
	}
	public void setNumeroItems(String numeroItems) {
		this.numeroItems = numeroItems;
	}
	public String getNumeroEvento() {
		return numeroEvento;
	}
	public void setNumeroEvento(String numeroEvento) {
		this.numeroEvento = numeroEvento;
	}
	public String getTipoOrden() {
		return tipoOrden;
	}
	public void setTipoOrden(String tipoOrden) {
		this.tipoOrden = tipoOrden;
	}
	public String getNumeroEmple() {
		return numeroEmple;
	}
	public void setNumeroEmple(String numeroEmple) {
		this.numeroEmple = numeroEmple;
	}
	public String getBeneficiario1() {
		return beneficiario1;
	}
	public void setBeneficiario1(String beneficiario1) {
		this.beneficiario1 = beneficiario1;
	}
	public String getBeneficiario2() {
		return beneficiario2;
	}
	public void setBeneficiario2(String beneficiario2) {
		this.beneficiario2 = beneficiario2;
	}
	
}
