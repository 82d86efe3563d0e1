/*
 * Static facade that forwards keyed reads and closes to the AccessSAService obtained from
 * BridgeCoreFactory.create(), fetching the service on every call and returning its codes
 * unchanged.
 */
package com.norvimex.bridge.bcore.daos.gsa.providers;

import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.factory.BridgeCoreFactory;
import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.bcore.core.service.gsa.AccessSAService;

public class ClientService {
	private static AccessSAService getService() {
		BridgeCore bc = BridgeCoreFactory.create();
		Service service = bc.getService(AccessSAService.class);
		return (AccessSAService)service;
	}
	
	public static int readKeyed(String id, byte[] rec) {
		return getService().readKeyed(id, rec);
	}
	
	public static int close(String id) {
		return getService().close(id);
	}
}
