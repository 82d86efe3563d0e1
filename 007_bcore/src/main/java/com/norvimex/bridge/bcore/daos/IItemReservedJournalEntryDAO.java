package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.ItemReservedJournalEntry;

import java.util.Date;

/**
 * Data access for reserved journal entries; an entry is identified either by code or by the full
 * set of fields that make it unique.
 */
public interface IItemReservedJournalEntryDAO extends IBridgeDAO {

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
	 * @param code
	 *            - code
	 * @return Entity
	 */
	public ItemReservedJournalEntry findByCode(String code);

	/**
	 * Method for find entity by unique constraint
	 * 
	 * @return Entity
	 */
	public ItemReservedJournalEntry findByUniqueItemReservedJournalEntry(
			String reservationNumber, Integer itemId, String reservedBy,
			Date reservedDate, Integer departmentId, Integer idStore,
			Integer idTerminal, Integer reservationMode,
			Integer idParentItemReservedJournalEntry);
}
