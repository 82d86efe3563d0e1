package com.norvimex.bridge.liverpool.agent.rest.request.services;

import java.util.ArrayList;
import java.util.List;

import com.norvimex.bridge.bcoreserver.rest.requests.BridgeCoreRequest;

/**
 * Datos comunes de las peticiones a los servicios Liverpool: la operacion y sus parametros.
 */
public abstract class LiverpoolServiceRequest extends BridgeCoreRequest {

	private String operation;
	/**
	 * This starts as an empty list so getParameters is not null before setParameters;
	 * setParameters(null) can still make it null.
	 */
	private List parameters = new ArrayList();

	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public List getParameters() {
		return parameters;
	}

	public void setParameters(List parameters) {
		this.parameters = parameters;
	}
}
