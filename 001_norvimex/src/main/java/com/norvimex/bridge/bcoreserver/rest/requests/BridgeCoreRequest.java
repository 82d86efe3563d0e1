package com.norvimex.bridge.bcoreserver.rest.requests;

import java.io.Serializable;

/**
 * Base de las peticiones a los servicios REST del servidor; viajan serializadas en XML con
 * XStream (ver XSTreamUtil).
 */
public abstract class BridgeCoreRequest implements Serializable {

	/**
	 * Version of the serialized form of this base class only.
	 */
	private static final long serialVersionUID = 1L;
}
