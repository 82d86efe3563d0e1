/*
 * Looks up, in one store, the inventory record of each item in an optional list and collects the
 * hits in a map from item id to InventoryItem under "inventoryItemList". Items without a location
 * are skipped, and items with no inventory record are left out of the map. When the list is absent
 * or nothing matches, the context key is never written.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IInventoryItemDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.entities.InventoryItem;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class StockLocalDefaultInformationRule extends BusinessAbstractRule implements Rule 
{
    /**
    *  Logger
    */
    private static final Logger logger = LoggerFactory.getLogger(StockLocalDefaultInformationRule.class);
    
	/**
	 * The store code is mandatory; the item list and the disabled flag are optional, and the flag
	 * defaults to false. The answer is written into the context and null is returned.
	 */
	@SuppressWarnings("unchecked")
	public String doIt(Context context) 
	{
		new ContextAssertions(context)
			.mandatory("storeCode", String.class)
			.optional("itemList", List.class)
			.optional("lookForDisabled", Boolean.class);
		
		
		
		List<Item> items= (List<Item>) context.get("itemList");
		String storeCode = (String) context.get("storeCode");
		Boolean lookForDisabled = false;
		
		Map<Object, Object> result = new HashMap<Object, Object>();
		
		if(context.get("lookForDisabled")!=null)
		{
			lookForDisabled = (Boolean) context.get("lookForDisabled");
		}
			
		logger.debug("storeCode --> "+storeCode);
        logger.debug("lookForDisabled "+lookForDisabled);
		
		IStoreDAO storeDAO = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
		IInventoryItemDAO inventoryItemDAO = (IInventoryItemDAO) DaoFactory.create(IInventoryItemDAO.class);
		
		// The store is resolved before the items are read, so an unknown store code throws
		// STORE_CODE_REQUIRED even when the item list is empty or absent.
		Store store = storeDAO.getStoreByCode(storeCode);
		if(store==null)
		{
			throw BcBusinessExceptionFactory.create(ErrorCodes.STORE_CODE_REQUIRED);
		}
		
		if(items!=null)
		{
			Iterator<Item> i = items.iterator();
			
			while(i.hasNext())
			{
				
				Item item = i.next();
				if (item.getLocation() != null) 
				{
					
					logger.debug("call findByUniqueInventoryItem");
					logger.debug("item.getId() --> "+item.getId());
					logger.debug("store.getId() --> "+store.getId());
					logger.debug("item.getLocation().getId() --> "+item.getLocation().getId());
					logger.debug("item.getLocation().getRevenueCenter().getId() --> "+item.getLocation().getRevenueCenter().getId());
					logger.debug("item.getLocation().getItemInventoryState().getId() --> "+item.getLocation().getItemInventoryState().getId());
					logger.debug("lookForDisabled "+lookForDisabled);
					// Uses the same key as the single-item local lookup: item, store, location,
					// revenue center and inventory state ids plus the disabled flag.
					InventoryItem inventoryItem = inventoryItemDAO.findByUniqueInventoryItem(item.getId(), store.getId(), item.getLocation().getId(), item.getLocation().getRevenueCenter().getId(), item.getLocation().getItemInventoryState().getId(), lookForDisabled);
					
					if(inventoryItem!=null)
					{
						logger.debug("inventoryItem --> "+inventoryItem);
						// Two items with the same id share one key in the HashMap, so the later
						// one's record replaces the earlier.
						result.put(item.getId(),inventoryItem);
						if (result != null) 
						{
							// The map is put into the context on every hit, so the first hit is
							// what makes "inventoryItemList" appear at all.
							context.put("inventoryItemList", result);
						}
					}
				}
			}
		}
		
		return null;
	}
}
