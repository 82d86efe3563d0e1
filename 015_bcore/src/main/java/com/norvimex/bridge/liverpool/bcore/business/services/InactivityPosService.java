/*
 * Declares a service that takes a store id and a raw session-data Map and returns an
 * InactivityPosRepresentation.
 */
package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.liverpool.bcore.business.representations.InactivityPosRepresentation;

import java.util.Map;

public interface InactivityPosService extends Service {

	InactivityPosRepresentation inactivityPos(String storeId, Map sessionData);

}
