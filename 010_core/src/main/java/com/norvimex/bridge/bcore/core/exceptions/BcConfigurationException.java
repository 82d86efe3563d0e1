package com.norvimex.bridge.bcore.core.exceptions;

/**
 * Captura errores de configuración es decir durante el armado
 * de la maq de estados.
 */
public class BcConfigurationException extends BcException {

	private static final long serialVersionUID = 1L;

	/**
	 * The message is a key resolved through Messages when getMessage is called, not literal text.
	 */
	public BcConfigurationException(String message, int code) {
		super(message, code);
	}

	public BcConfigurationException(String message, Throwable cause, int code, Object[] args) {
		super(message, cause, code, args);
	}

	/**
	 * Same as the four-argument form with no message arguments.
	 */
	public BcConfigurationException(String message, Throwable cause, int code) {
		super(message, cause, code);
	}	
}
