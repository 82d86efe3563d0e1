/*
 * Card data the pinpad returns after a read, reached through
 * PinpadResponseDTO.getPinpadReadCardResponseDTO. Every field is a String, including the
 * expiration date, sinFirma and the raw pinpadResponse. Nothing is parsed or validated here,
 * callers convert what they need, and unset fields stay null.
 */
package com.norvimex.pinpadConnector.dto;

import java.io.Serializable;

/**
 * Datos de la tarjeta leida por el pinpad.
 */
public class PinpadReadCardResponseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String accountNumber;
	/**
	 * The bin is set separately from accountNumber, and nothing here keeps the two consistent.
	 */
	private String bin;
	private String applicationID;
	private String applicationLabel;
	private String criptograma;
	private String firmaElectronica;
	private String nip;
	private String pinpadName;
	private String preferredName;
	private String printableExpirationDate;
	/**
	 * A String rather than a boolean, so callers decide which values count as set.
	 */
	private String sinFirma;
	private String pinpadResponse;
	/**
	 * The enclosing PinpadResponseDTO has its own serialPinpad, and that is the one
	 * PinpadGetExceptionBinsEvent.getSerialNumber reads, not this copy.
	 */
	private String serialPinpad;

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public String getBin() {
		return bin;
	}

	public void setBin(String bin) {
		this.bin = bin;
	}

	public String getApplicationID() {
		return applicationID;
	}

	public void setApplicationID(String applicationID) {
		this.applicationID = applicationID;
	}

	public String getApplicationLabel() {
		return applicationLabel;
	}

	public void setApplicationLabel(String applicationLabel) {
		this.applicationLabel = applicationLabel;
	}

	public String getCriptograma() {
		return criptograma;
	}

	public void setCriptograma(String criptograma) {
		this.criptograma = criptograma;
	}

	public String getFirmaElectronica() {
		return firmaElectronica;
	}

	public void setFirmaElectronica(String firmaElectronica) {
		this.firmaElectronica = firmaElectronica;
	}

	public String getNip() {
		return nip;
	}

	public void setNip(String nip) {
		this.nip = nip;
	}

	public String getPinpadName() {
		return pinpadName;
	}

	public void setPinpadName(String pinpadName) {
		this.pinpadName = pinpadName;
	}

	public String getPreferredName() {
		return preferredName;
	}

	public void setPreferredName(String preferredName) {
		this.preferredName = preferredName;
	}

	public String getPrintableExpirationDate() {
		return printableExpirationDate;
	}

	public void setPrintableExpirationDate(String printableExpirationDate) {
		this.printableExpirationDate = printableExpirationDate;
	}

	public String getSinFirma() {
		return sinFirma;
	}

	public void setSinFirma(String sinFirma) {
		this.sinFirma = sinFirma;
	}

	public String getPinpadResponse() {
		return pinpadResponse;
	}

	public void setPinpadResponse(String pinpadResponse) {
		this.pinpadResponse = pinpadResponse;
	}

	public String getSerialPinpad() {
		return serialPinpad;
	}

	public void setSerialPinpad(String serialPinpad) {
		this.serialPinpad = serialPinpad;
	}
}
