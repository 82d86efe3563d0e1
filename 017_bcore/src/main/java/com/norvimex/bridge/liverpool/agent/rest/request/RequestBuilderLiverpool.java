package com.norvimex.bridge.liverpool.agent.rest.request;

import java.util.List;

import com.norvimex.bridge.bcoreserver.rest.requests.BridgeCoreRequest;
import com.norvimex.bridge.liverpool.agent.rest.request.services.GetAgentsFileRequest;
import com.norvimex.bridge.liverpool.agent.rest.request.services.InterfaceFileCreateRequest;
import com.norvimex.bridge.liverpool.agent.rest.request.services.LiverpoolServiceRequest;
import com.norvimex.bridge.liverpool.agent.rest.request.services.StoreStatusChangeRequest;
import com.norvimex.bridge.liverpool.agent.rest.request.services.UpdateStatusServerRequest;

/**
 * Arma las peticiones REST al servidor Liverpool. El metodo pedido es "Servicio.operacion"; el
 * servicio decide la clase de la peticion, que lleva la operacion y los parametros (los dos
 * primeros siempre son la terminal y la ip del agente).
 */
public class RequestBuilderLiverpool {

	private static final RequestBuilderLiverpool INSTANCE = new RequestBuilderLiverpool();

	private RequestBuilderLiverpool() {
	}

	public static RequestBuilderLiverpool instance() {
		return INSTANCE;
	}

	/**
	 * requestMethod must not be null.
	 */
	public BridgeCoreRequest build(String requestMethod, List params) {
		// "StoreStatus.open" gives service "StoreStatus" and operation "open"; without a dot both
		// are the whole name.
		int dot = requestMethod.indexOf('.');
		String service = dot < 0 ? requestMethod : requestMethod.substring(0, dot);
		String operation = dot < 0 ? requestMethod : requestMethod.substring(dot + 1);
		LiverpoolServiceRequest request;
		// Services are matched by prefix, so "UpdateServerStatusService" also selects this
		// request.
		if (service.startsWith("UpdateServerStatus")) {
			request = new UpdateStatusServerRequest();
		} else if (service.startsWith("StoreStatus")) {
			request = new StoreStatusChangeRequest();
		} else if (service.startsWith("GetAgentsFile") || service.startsWith("AgentsFile")) {
			request = new GetAgentsFileRequest();
		} else if (service.startsWith("InterfaceFile")) {
			request = new InterfaceFileCreateRequest();
		} else {
			// Unknown services fail here instead of producing a request of no known kind.
			throw new IllegalArgumentException("Servicio REST desconocido: " + requestMethod);
		}
		request.setOperation(operation);
		// The list is stored as given, not copied.
		request.setParameters(params);
		return request;
	}

	/** Nombre del servicio en la ruta REST: "UpdateServerStatusService" da "updateServerStatusService". */
	public String getServiceName(String serviceName) {
		// null and empty names are returned unchanged.
		if (serviceName == null || serviceName.length() == 0) {
			return serviceName;
		}
		return Character.toLowerCase(serviceName.charAt(0)) + serviceName.substring(1);
	}
}
