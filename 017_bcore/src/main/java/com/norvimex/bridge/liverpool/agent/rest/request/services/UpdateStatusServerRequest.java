package com.norvimex.bridge.liverpool.agent.rest.request.services;

/**
 * Informa al servidor el estado de esta terminal/agente.
 */
public class UpdateStatusServerRequest extends LiverpoolServiceRequest {
}
