package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.ItemInventoryJournalOriginator;

/**
 * Data access for item inventory journal originators, looked up by database id or by their
 * originator number.
 */
public interface IItemInventoryJournalOriginatorDAO extends IBridgeDAO {

	/**
	 * Method for find entity by id
	 * 
	 * @param id
	 *            - Entity id
	 * @return Entity
	 */
	public Object findById(Integer id);

	/**
	 * Method for find entity by code
	 * 
	 * @param itemInventoryJournalOriginatorNumber
	 *            - Entity code
	 * @return Entity
	 */
	public ItemInventoryJournalOriginator findByCode(
			String itemInventoryJournalOriginatorNumber);
}
