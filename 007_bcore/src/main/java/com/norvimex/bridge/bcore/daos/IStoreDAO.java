package com.norvimex.bridge.bcore.daos;

import com.norvimex.fwk.retailmodel.impl.Store;

/**
 * Data access for stores, looked up by code.
 */
public interface IStoreDAO extends IBridgeDAO {

	/**
	 * Method for find entity by store
	 * 
	 * @param code
	 *            - Entity code
	 * @return Entity
	 */
	public Store getStoreByCode(String code);

}
