package com.norvimex.bridge.liverpool.agent.rest.request.services;

/**
 * Pide al servidor crear un archivo de interfaz.
 */
public class InterfaceFileCreateRequest extends LiverpoolServiceRequest {
}
