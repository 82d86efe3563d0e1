package com.norvimex.bridge.bcoreserver.rest.requests;

import java.util.List;

/**
 * Arma las peticiones a los servicios del servidor. El metodo pedido tiene la forma
 * "Servicio.operacion", por ejemplo "SerializedTransaction.delete".
 */
public class RequestBuilder {

	private static final RequestBuilder INSTANCE = new RequestBuilder();

	private RequestBuilder() {
	}

	public static RequestBuilder instance() {
		return INSTANCE;
	}

	public BridgeCoreRequest build(String requestMethod, List parameters) {
		// Splits at the first dot: "Sale.item.add" gives service "Sale" and operation "item.add".
		int dot = requestMethod.indexOf('.');
		// Rejects a name with no dot, a leading dot or a trailing dot.
		if (dot <= 0 || dot == requestMethod.length() - 1) {
			throw new IllegalArgumentException("Se esperaba Servicio.operacion: " + requestMethod);
		}
		return new ServiceRequest(requestMethod.substring(0, dot), requestMethod.substring(dot + 1), parameters);
	}
}
