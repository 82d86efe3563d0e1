package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Entidad para setear los atributos del servicio 800 que consume el EIC
 *
 */
public class CrmLoyaltyRequestEicRedencion{
	/**
	 * All fields are free strings with no format checks; callers build them from the query
	 * response.
	 */
	private String memberNumber;//tarjeta
	private String voucherNumber;//lo que se saca de la consulta que obtiene el signo, numero, vigencia
	private String originOrderNumber;//es la idsesion del EIC de la trx de consulta
	private String productNumber;//el eancode de lo que se compra
	/**
	 * Only stored here; how its value selects automatic or manual redemption is decided elsewhere.
	 */
	private String boleta;//indica si se redime de manera automatica o manual
	
	
	public String getMemberNumber() {
		return memberNumber;
	}
	public void setMemberNumber(String memberNumber) {
		this.memberNumber = memberNumber;
	}
	public String getVoucherNumber() {
		return voucherNumber;
	}
	public void setVoucherNumber(String voucherNumber) {
		this.voucherNumber = voucherNumber;
	}
	public String getOriginOrderNumber() {
		return originOrderNumber;
	}
	public void setOriginOrderNumber(String originOrderNumber) {
		this.originOrderNumber = originOrderNumber;
	}
	public String getProductNumber() {
		return productNumber;
	}
	public void setProductNumber(String productNumber) {
		this.productNumber = productNumber;
	}
	public String getBoleta() {
		return boleta;
	}
	public void setBoleta(String boleta) {
		this.boleta = boleta;
	}
	
}
