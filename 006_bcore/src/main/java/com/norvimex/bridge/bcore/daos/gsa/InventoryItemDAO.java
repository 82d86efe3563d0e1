package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IInventoryItemDAO;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.InventoryItem;
import com.norvimex.bridge.bcore.entities.ItemInventoryState;
import com.norvimex.bridge.bcore.entities.Location;
import com.norvimex.bridge.bcore.entities.RevenueCenter;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.os4690.FileManager;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * The persistence access for InventoryItem entity.
 *
 * <pre>
 * PROGRAM: InventoryItemDAO.java
 * </pre>
 */
public class InventoryItemDAO
	extends GenericDAO
	implements IInventoryItemDAO
{
	/** logger. */
	private static final Logger logger = LoggerFactory.getLogger(InventoryItemDAO.class);

	/** Stock of the store: one "item,store,location,revenue center,inventory state,units,reserved units" line a row. */
	private static final String StockAccessName = "STOCK";

	/**
	 * Find InventoryItem Entity by relation elements by codes.
	 * 
	 * @param item
	 * @param store
	 * @param location
	 * @param revenueCenter
	 * @param state
	 * @param mustLock
	 * @return the {@link InventoryItem} entity.
	 */
	@Override
	public InventoryItem findByUniqueInventoryItemByCode(String item, String store, String location,
		String revenueCenter, String state, Boolean mustLock)
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see com.norvimex.fwk.persistence.IDAO#findById(java.lang.Object)
	 */
	@Override
	public Object findById(Integer id)
	{
        logger.debug("findById " + id);
		return null;
	}

	/**
	 * List of InventoryItem like parameters
	 * 
	 * @param item
	 * @param itemDescription
	 * @param merchandise
	 * @param secondLevel
	 * @param thirdLevel
	 * @param mustLock
	 * @return list of Inventory Item entities.
	 */
	@Override
	public List findByParameterLikeCodes(String item,
			String itemDescription, String merchandise, String secondLevel,
			String thirdLevel, Boolean mustLock) {
        logger.debug("findByParameterLikeCodes1");
        return null;
	}

    /**
     * List of InventoryItem like list of codes theirs values
     * @param items
     * @param itemDescription
     * @param merchandises
     * @param secondLevel
     * @param thirdLevel
     * @param mustLock
     * @param page to recover
     * @param pageSize of data to recover.
     * @return array object if cell first is list of {@link InventoryItem} and second is size of full list.
     */
	@Override
	public Object[] findByParameterListCodes(List items, List itemDescription,
			List merchandise, List secondLevel, List thirdLevel,
			Boolean mustLock, Integer page, Integer pageSize) {
        // Scans the STOCK file, keeps the rows that pass every list filter, builds one
        // InventoryItem per row and returns one page of them. It returns null when nothing
        // matches.
        logger.debug("findByParameterListCodes2");
        // The lists are, in order, the codes of items, stores, locations, revenue centers and inventory states.
        IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
        IStoreDAO storeDAO = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
        ArrayList found = new ArrayList();
        List fields = new ArrayList();
        // Record numbers start at 1, and the scan stops at the first read that returns non-zero.
        // The same fields list is passed to every read.
        for (int rec = 1; FileManager.getInstance().readRandom(StockAccessName, rec, fields) == 0; rec++) {
            // Rows with fewer than 7 fields are skipped here, so the reads of fields 5 and 6 below
            // always have a value to take. Each filter compares the trimmed field text.
            if (fields.size() < 7 || !matches(items, fields.get(0)) || !matches(itemDescription, fields.get(1))
                    || !matches(merchandise, fields.get(2)) || !matches(secondLevel, fields.get(3))
                    || !matches(thirdLevel, fields.get(4))) {
                continue;
            }
            // Rows whose item code is not found in the item file are dropped. They count neither
            // in the page nor in the total.
            IItem item = itemDAO.findByCode(((String) fields.get(0)).trim());
            if (item == null) {
                continue;
            }
            // Location, revenue center and inventory state carry only the code read from the row,
            // with no lookup behind them.
            Location location = new Location();
            location.setCode(((String) fields.get(2)).trim());
            RevenueCenter revenueCenter = new RevenueCenter();
            revenueCenter.setCode(((String) fields.get(3)).trim());
            ItemInventoryState state = new ItemInventoryState();
            state.setCode(((String) fields.get(4)).trim());
            InventoryItem inventoryItem = new InventoryItem();
            inventoryItem.setItem(item);
            inventoryItem.setStore(storeDAO.getStoreByCode(((String) fields.get(1)).trim()));
            inventoryItem.setLocation(location);
            inventoryItem.setRevenueCenter(revenueCenter);
            inventoryItem.setItemInventoryState(state);
            inventoryItem.setCurrentUnitCount(new DecimalNumber(((String) fields.get(5)).trim()));
            inventoryItem.setReservedUnitCount(new DecimalNumber(((String) fields.get(6)).trim()));
            found.add(inventoryItem);
        }
        // No match gives null, not an empty array, so callers must test for null before indexing
        // the result.
        if (found.isEmpty()) {
            return null;
        }
        // Pages are zero-based. For 25 matches with page 2 and pageSize 10, from is 20 and to is
        // 25, so 5 rows are returned. A page past the end gives from = to = size, which is an
        // empty list. A null page or pageSize starts at 0, and a null pageSize returns every
        // match.
        int from = (page == null || pageSize == null) ? 0 : Math.min(found.size(), page.intValue() * pageSize.intValue());
        int to = pageSize == null ? found.size() : Math.min(found.size(), from + pageSize.intValue());
        // The second cell is the count of all matches, not the number of pages. The page is copied
        // out of the subList view so it does not depend on found.
        return new Object[] { new ArrayList(found.subList(from, to)), new Integer(found.size()) };
	}

	/** An empty or absent list of codes takes every value. */
	private static boolean matches(List codes, Object field) {
		// Each field must be a String. The match is exact and case-sensitive once the field is
		// trimmed; the codes in the list are not trimmed.
		return codes == null || codes.isEmpty() || codes.contains(((String) field).trim());
	}

    /**
     * List of InventoryItem from list of codes theirs values
     * @param itemCodes
     * @param itemDescription
     * @param merchandise
     * @param secondLevel
     * @param thirdLevel
     * @param mustLock
     * @param active
     * @param page
     * @param pageSize
     * @return
     */
	@Override
	public Object[] findByParameterListCodes(List itemCodes,
			List itemDescription, List merchandise, List secondLevel,
			List thirdLevel, Boolean mustLock, Boolean active, Integer page,
			Integer pageSize) {
        logger.debug("findByParameterListCodes3");
		return null;
	}	
	
	/**
	 * Find InventoryItem Entity by relation elements.
	 * 
	 * @param item
	 * @param store
	 * @param location
	 * @param revenueCenter
	 * @param state
	 * @param mustLock
	 * @return the {@link InventoryItem} entity.
	 */
	@Override
	public InventoryItem findByUniqueInventoryItem(Integer item, Integer store,
			Integer location, Integer revenueCenter, Integer state,
			Boolean mustLock) {
        logger.debug("findByUniqueInventoryItem2");
		return null;
	}

	/**
	 * Find InventoryItem Entity by relation elements.
	 * 
	 * @param item
	 * @param store
	 * @param location
	 * @param revenueCenter
	 * @param state
	 * @param mustLock
	 * @return the {@link InventoryItem} entity.
	 */
	@Override
	public InventoryItem findByUniqueInventoryItem(IItem item, Store store,
			Location location, RevenueCenter revenueCenter,
			ItemInventoryState state, Boolean mustLock) {
        logger.debug("findByUniqueInventoryItem3");
        return null;
	}

	/**
	 * Find InventoryItem Entity by relation elements by codes.
	 * 
	 * @param item
	 * @param store
	 * @param location
	 * @param revenueCenter
	 * @param state
	 * @param mustLock
	 * @return the {@link InventoryItem} entity.
	 */
	@Override
	public InventoryItem findByUniqueInventoryItem(String item, String store,
			String location, String revenueCenter, String state,
			Boolean mustLock) {
        logger.debug("findByUniqueInventoryItem1");
        return null;
	}
}
