/*
 * Mutable holder for one query response, every field a String with no parsing, defaults or
 * validation; each getter returns exactly what its setter stored, null until set. productNumber,
 * voucherNumber, memberNumber and originOrderNumber have the same names and types as fields of
 * CrmLoyaltyRequestEicRedencion, so they map across field for field. idOferta, idTratamiento,
 * idContacto and idCampana are kept as text, so leading zeros and non-numeric values survive
 * unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Objeto para almacenar los datos que devuelve el servicio 800
 *
 */
public class CrmResponseEicConsulta{
	
	private String idOferta;
	private String idTratamiento;
	private String idContacto;
	private String idCampana;
	/**
	 * Free text; no accepted values are enforced here.
	 */
	private String offerType;
	private String productNumber;
	private String voucherNumber;
	private String memberNumber;
	private String originOrderNumber;
	/**
	 * Any text, empty string or null is kept as given; callers decide what counts as set.
	 */
	private String printFlag;
	
	public String getIdOferta() {
		return idOferta;
	}
	public void setIdOferta(String idOferta) {
		this.idOferta = idOferta;
	}
	public String getIdTratamiento() {
		return idTratamiento;
	}
	public void setIdTratamiento(String idTratamiento) {
		this.idTratamiento = idTratamiento;
	}
	public String getIdContacto() {
		return idContacto;
	}
	public void setIdContacto(String idContacto) {
		this.idContacto = idContacto;
	}
	public String getIdCampana() {
		return idCampana;
	}
	public void setIdCampana(String idCampana) {
		this.idCampana = idCampana;
	}
	public String getOfferType() {
		return offerType;
	}
	public void setOfferType(String offerType) {
		this.offerType = offerType;
	}
	public String getProductNumber() {
		return productNumber;
	}
	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}
	public String getVoucherNumber() {
		return voucherNumber;
	}
	public void setVoucherNumber(String voucherNumber) {
		this.voucherNumber = voucherNumber;
	}
	public String getMemberNumber() {
		return memberNumber;
	}
	public void setMemberNumber(String memberNumber) {
		this.memberNumber = memberNumber;
	}
	public String getOriginOrderNumber() {
		return originOrderNumber;
	}
	public void setOriginOrderNumber(String originOrderNumber) {
		this.originOrderNumber = originOrderNumber;
	}
	public String getPrintFlag() {
		return printFlag;
	}
	public void setPrintFlag(String printFlag) {
		this.printFlag = printFlag;
	}

	
}
