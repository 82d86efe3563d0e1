/*
 * Declares a single validateVadTerminal call that turns an untyped parameter Map into a
 * ReconocimientoVadRepresentation result.
 */
package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.liverpool.bcore.business.representations.ReconocimientoVadRepresentation;

import java.util.Map;

public interface ReconocimientoVadService extends Service {

    ReconocimientoVadRepresentation validateVadTerminal(Map parameters);
}
