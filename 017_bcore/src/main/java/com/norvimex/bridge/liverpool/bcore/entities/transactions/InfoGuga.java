/*
 * Holds the amounts, codes, texts and chosen service of one Guga payment as a serializable bean.
 * Each field is read and written only through its own getter and setter, with no validation,
 * defaults or cross-field checks. Every field therefore starts null and keeps whatever the last
 * setter stored. The DecimalNumber and ServicioCps values are kept by reference, so the getters
 * hand back the very objects that were set.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.items.ServicioCps;
import java.io.Serializable;

/**
 * Guga payment data.
 */
public class InfoGuga implements Serializable {

	/**
	 * Fixed at 1. Java serialization matches streams by this value, so after a field is added,
	 * streams written earlier still read, with the new field coming back null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * amount and commission are separate values; nothing here sums them or keeps them in step with
	 * the three Guga balance fields below.
	 */
	private DecimalNumber amount;
	private DecimalNumber commission;
	private DecimalNumber gugaCredito;
	private DecimalNumber gugaPorPagar;
	private DecimalNumber gugaPrePago;
	private String idGuga;
	private String lastAuthorizationCodeGuga;
	private String lastResponseCodeGuga;
	private String leyendaGuga;
	private String operationFlowForGuga;
	private String reference;
	/**
	 * Serializing this object with a non-null service works only if ServicioCps is itself
	 * serializable; otherwise writing it throws NotSerializableException.
	 */
	private ServicioCps selectedService;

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

	public String getLeyendaGuga() {
		return leyendaGuga;
	}

	public void setLeyendaGuga(String leyendaGuga) {
		this.leyendaGuga = leyendaGuga;
	}

	public String getOperationFlowForGuga() {
		return operationFlowForGuga;
	}

	public void setOperationFlowForGuga(String operationFlowForGuga) {
		this.operationFlowForGuga = operationFlowForGuga;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public ServicioCps getSelectedService() {
		return selectedService;
	}

	public void setSelectedService(ServicioCps selectedService) {
		this.selectedService = selectedService;
	}
}
