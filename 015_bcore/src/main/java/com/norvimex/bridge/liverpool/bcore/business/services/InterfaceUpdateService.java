package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;

/**
 * Persists interface data that other services later read.
 */
public interface InterfaceUpdateService extends Service {

	/**
	 * Saves the data in DB received by interface service for further use in other services.
	 */
	void interfaceUpdate();

}
