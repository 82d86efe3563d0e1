/*
 * Keeps the data of one CoDi payment: the QR code content, the two folio values and a phone
 * number, each stored as an unvalidated string.
 */
package com.norvimex.bridge.liverpool.bcore.entities.transactions;

import java.io.Serializable;

/**
 * CoDi payment operation.
 */
public class CodiOperation implements Serializable {

	/**
	 * Fixed at 1, so older streams still load, with absent fields as null.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The QR content is stored whole as one string, with no length or format check.
	 */
	private String codiQRCode;
	private String folioAntad;
	private String folioBanxico;
	private String phoneNumber;

	public String getCodiQRCode() {
		return codiQRCode;
	}

	public void setCodiQRCode(String codiQRCode) {
		this.codiQRCode = codiQRCode;
	}

	public String getFolioAntad() {
		return folioAntad;
	}

	public void setFolioAntad(String folioAntad) {
		this.folioAntad = folioAntad;
	}

	public String getFolioBanxico() {
		return folioBanxico;
	}

	public void setFolioBanxico(String folioBanxico) {
		this.folioBanxico = folioBanxico;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
}
