/*
 * Groups nine settings for the Hipoteca Verde flow as string properties, each with a matching
 * getter and setter. Nothing here parses, defaults or validates them. Every value is null until it
 * is set and is returned exactly as stored, so callers must convert text into other types and
 * handle null when a setting was never loaded.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

/**
 * Hipoteca Verde configuration.
 */
public class HipotecaVerdeConfig {

	private String trxValidasHipotecaverde;
	/**
	 * The store exclusion setting is a single string, not a collection. If it lists several
	 * stores, the code that reads it must split it.
	 */
	private String storeExcludedHV;
	private String promoPrinterMessage;
	private String hipotecaVerdeMonedero;
	private String hipotecaVerdeCertificado;
	private String numberAuthorization;
	private String creditPlanId;
	private String inputMode;
	/**
	 * The commission is kept as text, so a value such as "2.5" must be parsed by the caller before
	 * it is used in any calculation.
	 */
	private String percentageCommission;
	public String getTrxValidasHipotecaverde() {
		return trxValidasHipotecaverde;
	}
	public void setTrxValidasHipotecaverde(String trxValidasHipotecaverde) {
		this.trxValidasHipotecaverde = trxValidasHipotecaverde;
	}
	public String getStoreExcludedHV() {
		return storeExcludedHV;
	}
	public void setStoreExcludedHV(String storeExcludedHV) {
		this.storeExcludedHV = storeExcludedHV;
	}
	public String getPromoPrinterMessage() {
		return promoPrinterMessage;
	}
	public void setPromoPrinterMessage(String promoPrinterMessage) {
		this.promoPrinterMessage = promoPrinterMessage;
	}
	public String getHipotecaVerdeMonedero() {
		return hipotecaVerdeMonedero;
	}
	public void setHipotecaVerdeMonedero(String hipotecaVerdeMonedero) {
		this.hipotecaVerdeMonedero = hipotecaVerdeMonedero;
	}
	public String getHipotecaVerdeCertificado() {
		return hipotecaVerdeCertificado;
	}
	public void setHipotecaVerdeCertificado(String hipotecaVerdeCertificado) {
		this.hipotecaVerdeCertificado = hipotecaVerdeCertificado;
	}
	public String getNumberAuthorization() {
		return numberAuthorization;
	}
	public void setNumberAuthorization(String numberAuthorization) {
		this.numberAuthorization = numberAuthorization;
	}
	public String getCreditPlanId() {
		return creditPlanId;
	}
	public void setCreditPlanId(String creditPlanId) {
		this.creditPlanId = creditPlanId;
	}
	public String getInputMode() {
		return inputMode;
	}
	public void setInputMode(String inputMode) {
		this.inputMode = inputMode;
	}
	public String getPercentageCommission() {
		return percentageCommission;
	}
	public void setPercentageCommission(String percentageCommission) {
		this.percentageCommission = percentageCommission;
	}


}
