/*
 * Exception subtype for failures while invoking operations; the factory creates it for codes 2000
 * to 2599, and each constructor passes its arguments unchanged to BcException.
 */
package com.norvimex.bridge.bcore.core.exceptions;

/**
 * Captura errores en la invocación de operaciones.
 */
public class BcOperationInvocationException extends BcException {

	private static final long serialVersionUID = 1L;

	public BcOperationInvocationException(String message, int code) {
		super(message, code);
	}
	
	public BcOperationInvocationException(String message, Throwable cause, int code, Object[] args) {
		super(message, cause, code, args);
	}

	public BcOperationInvocationException(String message, Throwable cause, int code) {
		super(message, cause, code);		
	}
}
