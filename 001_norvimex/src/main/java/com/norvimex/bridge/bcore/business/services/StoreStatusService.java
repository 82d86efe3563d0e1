/*
 * Declares a store status contract that can also be exposed remotely through IRemoteService. It
 * returns a status representation either for the current context or for a given store code.
 */
package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.representations.StoreStatusRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

public interface StoreStatusService extends Service, IRemoteService {
	StoreStatusRepresentation getStoreStatus();
	StoreStatusRepresentation findStoreStatusByCode(String storeCode);
}
