package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.Safe;

/**
 * Data access for safes, looked up by tender repository id or as the store safe.
 */
public interface ISafeDAO extends IBridgeDAO {

	/**
	 * Method for select a Safe by its TenderRepository Id
	 * 
	 * @return an entity of Safe
	 */
	public Safe findSafeByTenderRepositoryID(Integer tenderRepositoryId);

	/**
	 * Method for select the Safe from the Store
	 * 
	 * @return an entity of Safe
	 */
	public Safe findSafeStore();

}
