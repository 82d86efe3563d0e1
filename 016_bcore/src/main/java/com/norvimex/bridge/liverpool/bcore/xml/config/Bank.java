package com.norvimex.bridge.liverpool.bcore.xml.config;

/**
 * Banco emisor (etiqueta en la configuracion Liverpool): codigo, descripcion y longitud del codigo de seguridad de sus tarjetas.
 */
public class Bank {

	private String code;
	private String description;
	private Integer securityCodeLength;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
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
