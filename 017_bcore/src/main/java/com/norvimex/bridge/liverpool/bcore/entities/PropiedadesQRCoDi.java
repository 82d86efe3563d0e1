/*
 * Carries the height, width and default path used for the CoDi QR image.
 */
package com.norvimex.bridge.liverpool.bcore.entities;

import java.io.Serializable;

/**
 * Size and default path of the CoDi QR image.
 */
public class PropiedadesQRCoDi implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Height and width are strings, not numbers, so any caller that sizes an image must parse them
	 * and handle null or non-numeric text.
	 */
	private String alto;
	private String ancho;
	private String pathDefault;

	public String getAlto() {
		return alto;
	}

	public void setAlto(String alto) {
		this.alto = alto;
	}

	public String getAncho() {
		return ancho;
	}

	public void setAncho(String ancho) {
		this.ancho = ancho;
	}

	public String getPathDefault() {
		return pathDefault;
	}

	public void setPathDefault(String pathDefault) {
		this.pathDefault = pathDefault;
	}
}
