package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.StoreStatus;

/**
 * Store status reads that do not extend IBridgeDAO; onlyLastest limits the result to the latest
 * status.
 */
public interface IStoreStatusRemoteDAO {

	/**
	 * Method for find entity by code
	 * 
	 * @param storeStatusCode
	 *            - Entity code
	 * @return Entity
	 */
	public StoreStatus findStoreStatusByCode(String storeStatusCode);

	/**
	 * Method for find the store status
	 * 
	 * @return StoreStatus
	 */
	public StoreStatus getStoreStatus();

	/**
	 * Method for find the store status
	 * 
	 * @param onlyLastest
	 * @return StoreStatus
	 */
	public StoreStatus getStoreStatus(boolean onlyLastest);

}
