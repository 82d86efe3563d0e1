package com.norvimex.bridge.liverpool.bcore.business.representations;

/**
 * Llaves Liverpool del contexto y de las opciones serializadas de la sesion.
 */
public interface ContextKeysLiverpool {

	/** Opcion de la sesion del operador con su clave, que se escribe en el tlog. */
	public static final String OPERATOR_SESSION_KEY = "operatorSessionKey";
}
