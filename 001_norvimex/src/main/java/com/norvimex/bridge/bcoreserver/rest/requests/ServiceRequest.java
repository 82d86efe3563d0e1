/*
 * Holds one call to a store-server service: the service name, the operation name and the ordered
 * parameter list that RequestBuilder splits out of a "Service.operation" string.
 */
package com.norvimex.bridge.bcoreserver.rest.requests;

import java.util.ArrayList;
import java.util.List;

/**
 * Peticion a un servicio del servidor: servicio, operacion y parametros en orden.
 */
public class ServiceRequest extends BridgeCoreRequest {

	private static final long serialVersionUID = 1L;

	private String service;

	private String operation;

	private List parameters = new ArrayList();

	public ServiceRequest(String service, String operation, List parameters) {
		this.service = service;
		this.operation = operation;
		// The given list replaces the empty default list, so a null argument leaves parameters
		// null.
		this.parameters = parameters;
	}

	public String getService() {
		return service;
	}

	public String getOperation() {
		return operation;
	}

	public List getParameters() {
		return parameters;
	}
}
