package com.norvimex.bridge.liverpool.agent.rest.request.services;

/**
 * Pide al servidor el archivo de configuracion de los agentes.
 */
public class GetAgentsFileRequest extends LiverpoolServiceRequest {
}
