package com.norvimex.bridge.bcore.business.remote;

/**
 * Clave del proveedor de servicios remoto.
 */
public class RemoteServiceProviderKey extends com.norvimex.bridge.bcore.core.util.Enum {
	
	/** Identificador de version para la serializacion. */
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor "oculto".
	 */
	protected RemoteServiceProviderKey() {
		// no hace nada
	}
	
	/** Implementación deafult */
	public static final RemoteServiceProviderKey DEFAULT = new RemoteServiceProviderKey();
	
}
