package com.norvimex.bridge.bcore.business.remote.services.providers.ws;

import com.norvimex.bridge.bcore.business.remote.IRemoteService;

/**
 * Servicio Web.
 */
public abstract class WebService implements IRemoteService {
	
}
