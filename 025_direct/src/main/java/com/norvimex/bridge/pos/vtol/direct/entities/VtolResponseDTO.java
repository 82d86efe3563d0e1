package com.norvimex.bridge.pos.vtol.direct.entities;

import java.io.Serializable;

/**
 * Codigo ISO y tokens de la ultima respuesta negativa del VTOL, para la cancelacion en el pinpad.
 */
public class VtolResponseDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields stay null until set; this class does not reset them between responses.
	 */
	private String isoCode;
	private String token;

	public String getIsoCode() {
		return isoCode;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
