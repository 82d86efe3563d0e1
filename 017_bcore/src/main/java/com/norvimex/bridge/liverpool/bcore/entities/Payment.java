package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Plain holder for a payment code with its gsaId and description. It does no validation or
 * normalisation.
 */
public class Payment {
	private String gsaId;
	private String descripcion;
	private String paymentCode;
	
	/**
	 * @return the gsaId
	 */
	public String getGsaId() {
		return gsaId;
	}
	
	/**
	 * @param gsaId the gsaId to set
	 */
	public void setGsaId(String gsaId) {
		this.gsaId = gsaId;
	}
	
	/**
	 * @return the descripcion
	 */
	public String getDescripcion() {
		return descripcion;
	}
	
	/**
	 * @param descripcion the descripcion to set
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	
	/**
	 * @return the paymentCode
	 */
	public String getPaymentCode() {
		return paymentCode;
	}
	
	/**
	 * @param paymentCode the paymentCode to set
	 */
	public void setPaymentCode(String paymentCode) {
		this.paymentCode = paymentCode;
	}
}
