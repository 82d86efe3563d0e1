package com.norvimex.pinpadConnector.dto;

import java.io.Serializable;

/**
 * Resultado de la confirmacion en el pinpad; reverseForty indica que el chip rechazo la operacion aprobada.
 */
public class PinpadConfirmResponseDTO implements Serializable {

	/**
	 * Kept explicit so serialized instances stay compatible across additive field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String token;
	/**
	 * Primitive, so it is false unless set. A response that never sets it reads as not rejected by
	 * the chip.
	 */
	private boolean reverseForty;
	private String cause;
	private String tsi;
	private String tvr;
	private String pinpadResponse;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isReverseForty() {
		return reverseForty;
	}

	public void setReverseForty(boolean reverseForty) {
		this.reverseForty = reverseForty;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public String getTsi() {
		return tsi;
	}

	public void setTsi(String tsi) {
		this.tsi = tsi;
	}

	public String getTvr() {
		return tvr;
	}

	public void setTvr(String tvr) {
		this.tvr = tvr;
	}

	public String getPinpadResponse() {
		return pinpadResponse;
	}

	public void setPinpadResponse(String pinpadResponse) {
		this.pinpadResponse = pinpadResponse;
	}

}
