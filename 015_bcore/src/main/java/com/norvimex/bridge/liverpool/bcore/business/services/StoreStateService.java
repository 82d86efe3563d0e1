package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;

/**
 * Open or close the store with the new naming from  product OMS
 */
public interface StoreStateService extends Service {

	/**
	 * Marks the store as open.
	 */
	void open();

	/**
	 * Marks the store as closed.
	 */
	void close();

}
