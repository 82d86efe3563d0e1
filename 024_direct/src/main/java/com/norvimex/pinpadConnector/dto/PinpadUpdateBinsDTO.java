package com.norvimex.pinpadConnector.dto;

import java.io.Serializable;

/**
 * Tabla de bins de excepcion a cargar en el pinpad.
 */
public class PinpadUpdateBinsDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Exception bins table taken from the ET token, as stored by evaluateVtolResponse in
	 * PinpadDTO.
	 */
	private String tokenET;

	public String getTokenET() {
		return tokenET;
	}

	public void setTokenET(String tokenET) {
		this.tokenET = tokenET;
	}

}
