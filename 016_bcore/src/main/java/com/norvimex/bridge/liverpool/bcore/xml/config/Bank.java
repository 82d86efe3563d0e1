package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Banco emisor (etiqueta en la configuracion Liverpool): codigo, descripcion y longitud del codigo de seguridad de sus tarjetas.
 */
public class Bank {

	/**
	 * Integer fields, so null means not configured rather than 0.
	 */
	private Integer code;
	private String description;
	private Integer securityCodeLength;

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getSecurityCodeLength() {
		return securityCodeLength;
	}

	public void setSecurityCodeLength(Integer securityCodeLength) {
		this.securityCodeLength = securityCodeLength;
	}
}
