/*
 * Mutable bean with the authorizer's answer, passed to IPinpadController.confirm and also held
 * inside PinpadResponseDTO. Nothing here checks any field: strings start null and the two flags
 * start false until set. The fixed serialVersionUID keeps the serialized class identity stable
 * across compatible changes.
 */
package com.norvimex.pinpadConnector.dto;

import java.io.Serializable;

/**
 * Respuesta del autorizador que se envia al pinpad para cerrar la operacion con el chip.
 */
public class PinpadConfirmDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The response code and the ISO code are kept as two separate strings. Nothing here keeps them
	 * consistent with each other.
	 */
	private String code;
	private String isoCode;
	private String authorization;
	private String chipTokens;
	private String emvFullGradeIcc;
	private String trxId;
	private String optionalKeys;
	/**
	 * Primitive booleans default to false, so a DTO built without calling these setters asks for
	 * neither a PAN query nor a points lookup.
	 */
	private boolean queryPan;
	private boolean pointsLookup;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	public String getAuthorization() {
		return authorization;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public String getChipTokens() {
		return chipTokens;
	}

	public void setChipTokens(String chipTokens) {
		this.chipTokens = chipTokens;
	}

	public String getEmvFullGradeIcc() {
		return emvFullGradeIcc;
	}

	public void setEmvFullGradeIcc(String emvFullGradeIcc) {
		this.emvFullGradeIcc = emvFullGradeIcc;
	}

	public String getTrxId() {
		return trxId;
	}

	public void setTrxId(String trxId) {
		this.trxId = trxId;
	}

	public String getOptionalKeys() {
		return optionalKeys;
	}

	public void setOptionalKeys(String optionalKeys) {
		this.optionalKeys = optionalKeys;
	}

	public boolean isQueryPan() {
		return queryPan;
	}

	public void setQueryPan(boolean queryPan) {
		this.queryPan = queryPan;
	}

	public boolean isPointsLookup() {
		return pointsLookup;
	}

	public void setPointsLookup(boolean pointsLookup) {
		this.pointsLookup = pointsLookup;
	}

}
