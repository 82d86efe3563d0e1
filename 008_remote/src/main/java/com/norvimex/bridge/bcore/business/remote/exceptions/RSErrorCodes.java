package com.norvimex.bridge.bcore.business.remote.exceptions;

/**
 * Errores de la capa de servicios remotos.
 */
public class RSErrorCodes {

	/** Error: servicio no encontrado. */
	public static final int SERVICE_NOT_FOUND = 404;
	
	/** Error: servicio no disponible. */
	public static final int SERVICE_UNAVAILABLE = 503;

	/** Error: tiempo de espera agotado. */
	public static final int SERVICE_TIMEOUT = 522;
	
	/**
	 * Constructor "oculto".
	 */
	protected RSErrorCodes() {
		// no hace nada
	}
	
}
