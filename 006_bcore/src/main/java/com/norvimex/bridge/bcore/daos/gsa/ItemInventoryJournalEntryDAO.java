package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IItemInventoryJournalEntryDAO;
import com.norvimex.bridge.bcore.entities.ItemInventoryJournalEntry;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Retail repository file access for Item Inventory Journal Entry.
 *
 * <pre>
 * PROGRAM: ItemInventoryJournalEntryDAO
 * </pre>
 */
public class ItemInventoryJournalEntryDAO
   extends GenericDAO
   implements IItemInventoryJournalEntryDAO
{

    /**
     * @see com.norvimex.bridge.bcore.daos.IItemInventoryJournalEntryDAO#findByCode(java.lang.String)
     */
    @Override
    public ItemInventoryJournalEntry findByCode(String itemInventoryJournalEntryNumber)
    {
        
        return null;
    }

    /**
     * @see com.norvimex.fwk.persistence.IDAO#findById(java.lang.Object)
     */
    @Override
    public Object findById(Integer id)
    {   
        
        return null;
    }

    /**
     * @see com.norvimex.bridge.bcore.daos.IItemInventoryJournalEntryDAO#findByProcessed(java.lang.Boolean, java.lang.Integer, java.lang.Integer)
     */
    @Override
    public Object[] findByProcessed(Boolean processed, Integer firstRegister,
            Integer maxResult)
    {
        
        // Returns null, not an empty array, so callers of the paged lookup must test for null.
        return null;
    }

    /**
     * Find the unprocessed journal entries.
     * @return unprocessed entries (always empty).
     */
    @Override
    public Collection findUnprocessed() {
        // A new list on every call, so a caller that adds to it does not change what later calls
        // return.
        return new ArrayList();
    }
}
