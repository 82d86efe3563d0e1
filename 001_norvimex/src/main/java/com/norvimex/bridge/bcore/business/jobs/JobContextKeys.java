package com.norvimex.bridge.bcore.business.jobs;

/**
 * Claves del contexto definido para la ejecución de los Jobs.
 * 
 * <p>La idea es guardar la instancia de BridgeCore para que no se recree en cada invocación.</p>
 */
public final class JobContextKeys {
	/**
	 * Clave para obtener la instancia compartida de {@link BridgeCore} entre 
	 * las ejecuciones del Job.
	 */
	public final static String BRIDGECORE = "bridgeCore";
	
	/**
	 * Privado: la clase sólo contiene constantes y no se instancia.
	 */
	private JobContextKeys() {}
}
