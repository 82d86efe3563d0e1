package com.norvimex.bridge.liverpool.agent.rest.request.services;

/**
 * Informa un cambio de estado de la tienda (apertura o cierre).
 */
public class StoreStatusChangeRequest extends LiverpoolServiceRequest {
}
