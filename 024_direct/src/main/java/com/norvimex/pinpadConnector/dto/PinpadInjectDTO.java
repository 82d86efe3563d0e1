/*
 * Request for IPinpadController.startInjectKeys and injectKeys: the key token string plus the
 * inyection flag, which is false unless set.
 */
package com.norvimex.pinpadConnector.dto;

import java.io.Serializable;

/**
 * Llaves a inyectar en el pinpad.
 */
public class PinpadInjectDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String token;
	private boolean inyection;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public boolean isInyection() {
		return inyection;
	}

	public void setInyection(boolean inyection) {
		this.inyection = inyection;
	}

}
