package com.norvimex.bridge.bcore.business.remote.exceptions;

import com.norvimex.bridge.bcore.exceptions.I18nRuntimeException;

/**
 * Excepcion 'generica', no recuperable, ocasionada al invocar un servicio remoto.
 */
public class RemoteServiceException extends I18nRuntimeException {
	
	/** Identificador de versión para la serialización. */
	private static final long serialVersionUID = 1L;
	
	/** Código de error. */
	private int code;
	
	
	/**
	 * Constructor general.
	 * @param msgId Identificador del mensaje.
	 * @param code Código de error, de ser necesario.
	 * @param parameters Parámetros.
	 */
	public RemoteServiceException(String msgId, int code, Object[] parameters) {
		// Delegates with a null cause, so only the message and the code describe the error.
		this(msgId, null, code, parameters);
	}
	
	/**
	 * Constructor.
	 * @param msgId Identificador del mensaje.
	 * @param code Código de error, de ser necesario.
	 */
	public RemoteServiceException(String msgId, int code) {
		// Leaves parameters null, the same as the constructor that also takes no cause.
		this(msgId, null, code, null);
	}

	/**
	 * Constructor general.
	 * @param msgId Identificador del mensaje.
	 * @param cause Excepcion origen.
	 * @param code Código de error, de ser necesario.
	 * @param parameters Parámetros.
	 */
	public RemoteServiceException(String msgId, Throwable cause, int code, Object[] parameters) {
		// The error code is kept apart from the message parameters and is read back through
		// getCode.
		super(msgId, cause, parameters);
		this.code = code;
	}
	
	/**
	 * Constructor.
	 * @param msgId Identificador del mensaje.
	 * @param cause Excepcion origen.
	 * @param code Código de error, de ser necesario.
	 */
	public RemoteServiceException(String msgId, Throwable cause, int code) {
		this(msgId, cause, code, null);
	}

	/**
	 * @return the code
	 */
	public int getCode() {
		return this.code;
	}

}
