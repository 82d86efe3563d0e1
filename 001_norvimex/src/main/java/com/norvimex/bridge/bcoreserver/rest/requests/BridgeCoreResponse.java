package com.norvimex.bridge.bcoreserver.rest.requests;

import java.io.Serializable;

/**
 * Respuesta de un servicio REST del servidor. El ack "0" indica que la operacion se realizo.
 */
public class BridgeCoreResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Status as text; compare it with the string "0", not as a number.
	 */
	private String ack;

	public String getAck() {
		return ack;
	}

	public void setAck(String ack) {
		this.ack = ack;
	}
}
