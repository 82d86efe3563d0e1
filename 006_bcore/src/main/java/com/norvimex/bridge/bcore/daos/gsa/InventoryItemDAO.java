package com.norvimex.bridge.bcore.daos.gsa;

import com.norvimex.bridge.bcore.daos.IInventoryItemDAO;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.InventoryItem;
import com.norvimex.bridge.bcore.entities.ItemInventoryState;
import com.norvimex.bridge.bcore.entities.Location;
import com.norvimex.bridge.bcore.entities.RevenueCenter;
import com.norvimex.fwk.retailmodel.impl.Store;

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
        logger.debug("findByParameterListCodes2");
        return null;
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
