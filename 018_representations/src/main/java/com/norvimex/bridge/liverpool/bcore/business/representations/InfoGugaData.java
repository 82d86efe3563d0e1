/*
 * Holds a reference, a base amount, a commission and an amount with commission, along with
 * leyendaGuga and idGuga texts, the last authorization and response codes, an operation flow
 * string, three more DecimalNumber values, two print strings and a raw conEtiqueta list. Nothing
 * here computes one value from another; each is stored exactly as its setter receives it, so
 * callers must keep related values consistent.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.List;

public class InfoGugaData {
		
	private String reference;
	private DecimalNumber amount;
	private DecimalNumber commission;
	/**
	 * Stored on its own rather than derived, so after setAmount or setCommission it keeps its old
	 * value until setAmountWithCommission is called.
	 */
	private DecimalNumber amountWithCommission;
	private String leyendaGuga;
	private String idGuga;
	/**
	 * Each setter call overwrites the stored code, so only the most recently set value is kept.
	 */
	private String lastAuthorizationCodeGuga;
	private String lastResponseCodeGuga;
	private String operationFlowForGuga;
	/**
	 * gugaCredito, gugaPorPagar and gugaPrePago are independent fields, each null until set, and
	 * no relation between them is enforced.
	 */
	private DecimalNumber gugaCredito;
	private DecimalNumber gugaPorPagar;
	private DecimalNumber gugaPrePago;
	/**
	 * imprimeConEtiqueta and imprimeSinEtiqueta are Strings rather than booleans, so the stored
	 * text is kept as given and readers must compare it themselves.
	 */
	private String imprimeConEtiqueta;
	private String imprimeSinEtiqueta;
	/**
	 * Raw List with no element type; the getter returns the very list the setter received, so
	 * edits made through either side show in both.
	 */
	private List conEtiqueta;
	
	public String getReference() {
		return reference;
	}
	public void setReference(String reference) {
		this.reference = reference;
	}
	public DecimalNumber getAmount() {
		return amount;
	}
	public void setAmount(DecimalNumber amount) {
		this.amount = amount;
	}
	public DecimalNumber getCommission() {
		return commission;
	}
	public void setCommission(DecimalNumber commission) {
		this.commission = commission;
	}
	public DecimalNumber getAmountWithCommission() {
		return amountWithCommission;
	}
	public void setAmountWithCommission(DecimalNumber amountWithCommission) {
		this.amountWithCommission = amountWithCommission;
	}
	public String getLeyendaGuga() {
		return leyendaGuga;
	}
	public void setLeyendaGuga(String leyendaGuga) {
		this.leyendaGuga = leyendaGuga;
	}
	public String getIdGuga() {
		return idGuga;
	}
	public void setIdGuga(String idGuga) {
		this.idGuga = idGuga;
	}
	public String getLastAuthorizationCodeGuga() {
		return lastAuthorizationCodeGuga;
	}
	public void setLastAuthorizationCodeGuga(String lastAuthorizationCodeGuga) {
		this.lastAuthorizationCodeGuga = lastAuthorizationCodeGuga;
	}
	public String getLastResponseCodeGuga() {
		return lastResponseCodeGuga;
	}
	public void setLastResponseCodeGuga(String lastResponseCodeGuga) {
		this.lastResponseCodeGuga = lastResponseCodeGuga;
	}
	public String getOperationFlowForGuga() {
		return operationFlowForGuga;
	}
	public void setOperationFlowForGuga(String operationFlowForGuga) {
		this.operationFlowForGuga = operationFlowForGuga;
	}
	public DecimalNumber getGugaCredito() {
		return gugaCredito;
	}
	public void setGugaCredito(DecimalNumber gugaCredito) {
		this.gugaCredito = gugaCredito;
	}
	public DecimalNumber getGugaPorPagar() {
		return gugaPorPagar;
	}
	public void setGugaPorPagar(DecimalNumber gugaPorPagar) {
		this.gugaPorPagar = gugaPorPagar;
	}
	public DecimalNumber getGugaPrePago() {
		return gugaPrePago;
	}
	public void setGugaPrePago(DecimalNumber gugaPrePago) {
		this.gugaPrePago = gugaPrePago;
	}
	public String getImprimeConEtiqueta() {
		return imprimeConEtiqueta;
	}
	public void setImprimeConEtiqueta(String imprimeConEtiqueta) {
		this.imprimeConEtiqueta = imprimeConEtiqueta;
	}
	public String getImprimeSinEtiqueta() {
		return imprimeSinEtiqueta;
	}
	public void setImprimeSinEtiqueta(String imprimeSinEtiqueta) {
		this.imprimeSinEtiqueta = imprimeSinEtiqueta;
	}
	public List getConEtiqueta() {
		return conEtiqueta;
	}
	public void setConEtiqueta(List conEtiqueta) {
		this.conEtiqueta = conEtiqueta;
	}	
}
