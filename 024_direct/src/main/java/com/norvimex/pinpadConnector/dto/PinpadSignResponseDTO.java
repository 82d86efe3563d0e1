/*
 * Signature captured by the pinpad, reached through PinpadResponseDTO. It is a single String, null
 * until set.
 */
package com.norvimex.pinpadConnector.dto;

import java.io.Serializable;

/**
 * Firma capturada por el pinpad.
 */
public class PinpadSignResponseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sign;

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
