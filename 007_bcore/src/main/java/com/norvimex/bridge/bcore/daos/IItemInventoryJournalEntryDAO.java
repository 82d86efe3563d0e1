package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.ItemInventoryJournalEntry;

import java.util.Collection;

/**
 * Data access for item inventory journal entries; besides id and code lookups it reads entries by
 * processed flag, either paged or all unprocessed at once.
 */
public interface IItemInventoryJournalEntryDAO extends IBridgeDAO {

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
	 * @param itemInventoryJournalEntryNumber
	 *            - Entity code
	 * @return Entity
	 */
	public ItemInventoryJournalEntry findByCode(
			String itemInventoryJournalEntryNumber);

	/**
	 * Method for find all entity flagged as not processed or processed
	 * 
	 * @param processed
	 *            - Flag process
	 * @param firstRegister
	 *            - First register
	 * @param maxResult
	 *            - Max result
	 * @return Entity List
	 */
	public Object[] findByProcessed(Boolean processed, Integer firstRegister,
			Integer maxResult);

	/**
	 * Method for find all entity flagged as not processed
	 * 
	 * @return Entity List
	 */
	public Collection findUnprocessed();
}
