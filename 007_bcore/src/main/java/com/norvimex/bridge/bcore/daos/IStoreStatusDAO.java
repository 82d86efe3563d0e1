package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.fwk.persistence.PersistenceException;
import com.norvimex.fwk.retailmodel.impl.Store;

/**
 * Data access for the store status; findStoreStatusById returns a Store, not a StoreStatus.
 */
public interface IStoreStatusDAO extends IBridgeDAO {

	/**
	 * Update status at data base
	 * 
	 * @param storeStatus
	 *            - entity store status
	 */
	public void updateStoreStatus(StoreStatus storeStatus);

	/**
	 * Method for find entity by id
	 * 
	 * @param id
	 *            - Entity id
	 * @return Entity
	 */
	public Store findStoreStatusById(Integer id);

	/**
	 * Method for find the store status
	 * 
	 * @return StoreStatus
	 */
	public StoreStatus getStoreStatus() throws PersistenceException;

	/**
	 * Method for find entity by code
	 * 
	 * @param storeStatusCode
	 *            - Entity code
	 * @return Entity
	 */
	public StoreStatus findStoreStatusByCode(String storeStatusCode);

}
