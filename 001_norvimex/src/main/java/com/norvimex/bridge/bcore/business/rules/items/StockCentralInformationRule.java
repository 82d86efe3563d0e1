/*
 * Runs a paged inventory search for the CENTRAL and DISTRIBUTION_CENTER options and leaves the
 * results in the context. doIt gathers the optional filter lists, the disabled flag and the page
 * settings from the context. checkInvetoryItemStock then queries the inventory DAO, records the
 * page count, converts each inventory item into a Stock row and puts the rows under "stockItem".
 * Any other search option leaves the context untouched, and the rule always returns null.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.remote.IRemoteServicesProvider;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IInventoryItemDAO;
import com.norvimex.bridge.bcore.entities.InventoryItem;
import com.norvimex.bridge.bcore.entities.Stock;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Business Rule to get the stock from db
 */
public class StockCentralInformationRule extends BusinessAbstractRule implements Rule {

   	private static final Logger logger = LoggerFactory.getLogger(StockCentralInformationRule.class);
    /**
     * These constants are context keys, not values; the page defaults are expected to be put into
     * the context under these names by other code.
     */
    public static final String DEFAULT_ROWS_PAGE = "defaultRowsPage";
    public static final String DEFAULT_RESULT_PAGE = "defaultResultPage";

    public String doIt(Context context) {

        // Only the search option is mandatory; the default page keys read below are not asserted.
        new ContextAssertions(context)
        	.mandatory("stockSearchOption", String.class)
        	.optional("itemCodesList", List.class)
        	.optional("storeCodesList", List.class)
        	.optional("locationCodesList", List.class)
        	.optional("revenueCenterCodesList", List.class)
        	.optional("itemInventoryStateCodesList", List.class)
        	.optional("lookForDisabled", java.lang.Boolean.class)
        	.optional("rowsPage", Integer.class)
        	.optional("resultPage", Integer.class);

        List itemCodes = null;
        List storeCodes = null;
        List locationCodes = null;
        List revenueCenterCodes = null;
        List itemInventoryStateCodes = null;
        Boolean lookForDisabled = Boolean.FALSE;

       	String stockSearchOption = (String)context.get("stockSearchOption");

        // The comparison is exact and case-sensitive, so a value like "central" skips the search
        // entirely.
        if ((stockSearchOption.equals("CENTRAL")) || (stockSearchOption.equals("DISTRIBUTION_CENTER"))) {
        	Integer rowsPage;
        	// An explicit "rowsPage" wins over the default. For example, with "rowsPage" absent
        	// and "defaultRowsPage" holding 20, the search uses 20 rows per page. "resultPage" is
        	// resolved the same way.
        	if (context.get("rowsPage")==null) {
        		rowsPage = (Integer)context.get(DEFAULT_ROWS_PAGE);
        	}else {
        		rowsPage = (Integer)context.get("rowsPage");
        	}
        	Integer resultPage;
        	if (context.get("resultPage")==null) {
        		resultPage = (Integer)context.get(DEFAULT_RESULT_PAGE);
        	}else {
        		resultPage = (Integer)context.get("resultPage");
        	}

	    	// Each filter list may be null and is passed to the DAO unchanged.
	    	itemCodes = (List)context.get("itemCodesList");

	    	storeCodes =  (List)context.get("storeCodesList");
	    	locationCodes =  (List)context.get("locationCodesList");
	    	revenueCenterCodes =  (List)context.get("revenueCenterCodesList");
	    	itemInventoryStateCodes =   (List)context.get("itemInventoryStateCodesList");

	    	if (context.get("lookForDisabled") !=null ) {
	    		lookForDisabled =  (Boolean)context.get("lookForDisabled");
	    	}

	    	// A null list is logged as size 0.
	    	logger.debug("itemCodes.size " + ( itemCodes !=null ? itemCodes.size() : 0 ));
	    	logger.debug("storeCodes.size " + ( storeCodes !=null ? storeCodes.size() : 0 ));
	    	logger.debug("locationCodes.size " + ( locationCodes !=null ? locationCodes.size() : 0 ));
	    	logger.debug("revenueCenterCodes.size " + ( revenueCenterCodes !=null ? revenueCenterCodes.size() : 0 ));
	    	logger.debug("itemInventoryStateCodes.size " + ( itemInventoryStateCodes !=null ? itemInventoryStateCodes.size() : 0 ));
	    	logger.debug("lookForDisabled " + lookForDisabled);



			// A BcException, such as the stock-not-available error, reaches the caller unchanged.
			try {
				checkInvetoryItemStock(context, itemCodes, storeCodes,locationCodes,
					revenueCenterCodes, itemInventoryStateCodes, lookForDisabled, stockSearchOption,resultPage,rowsPage);
			}catch (BcException exec) {
				throw exec;
			}

        }

        return null;
    }

    private void checkInvetoryItemStock(Context context, List itemCodes, List storeCodes, List locationCodes,
    		List revenueCenterCodes, List itemInventoryStateCodes, Boolean lookForDisabled,
    		String stockSearchOption, Integer resultPage, Integer rowsPage) throws BcException {

		IInventoryItemDAO inventoryItemDAO;
		InventoryItem inventoryItem;
		List<InventoryItem> inventoryItems;
		ArrayList result = new ArrayList();
		Stock stockResult;

		inventoryItemDAO = (IInventoryItemDAO)DaoFactory.create(IInventoryItemDAO.class);

		logger.debug("call findByParameterListCodes");

		// The DAO returns an array whose element 0 is the list of inventory items and whose
		// element 1 is the page count.
		Object[] resultSearch = inventoryItemDAO.findByParameterListCodes(itemCodes, storeCodes, locationCodes,
				revenueCenterCodes, itemInventoryStateCodes, lookForDisabled, resultPage, rowsPage);

		inventoryItems = null;

		// When the DAO returns null, "pageCount" is not set and the error below is raised.
		if (resultSearch !=null) {
			inventoryItems = (List)resultSearch[0];
			context.put("pageCount", resultSearch[1]);
		}

        // Only a missing list is an error. An empty list skips the loop, so "stockItem" is not put
        // by this call.
        if (inventoryItems == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.GENERAL_STOCK_NOT_AVAIBLE);
        }

        logger.debug("inventoryItems.size --> " + inventoryItems.size());

        for (Iterator iterator = inventoryItems.iterator(); iterator.hasNext();) {
            inventoryItem = (InventoryItem)iterator.next();

            if (inventoryItems != null) {

            	// Each inventory item must have a non-null item, store, location, revenue center
            	// and inventory state, because all five are dereferenced directly.
            	stockResult = new Stock();
            	stockResult.setItemId(inventoryItem.getItem().getId());
            	stockResult.setItemCode(inventoryItem.getItem().getInternalCode());
            	stockResult.setItemDescription(inventoryItem.getItem().getDescription());
            	stockResult.setItemReservationRequired(inventoryItem.getItem().isStockReservationRequired());
            	stockResult.setStoreId(inventoryItem.getStore().getId());
            	stockResult.setStoreCode(inventoryItem.getStore().getCode());
            	stockResult.setStoreName(inventoryItem.getStore().getName());
            	stockResult.setStoreAddress(inventoryItem.getStore().getAddress());
            	stockResult.setLocationId(inventoryItem.getLocation().getId());
            	stockResult.setLocationCode(inventoryItem.getLocation().getCode());
            	stockResult.setLocationName(inventoryItem.getLocation().getName());
            	stockResult.setRevenueCenterId(inventoryItem.getRevenueCenter().getId());
            	stockResult.setRevenueCenterCode(inventoryItem.getRevenueCenter().getCode());
            	stockResult.setItemInventoryStateId(inventoryItem.getItemInventoryState().getId());
            	stockResult.setItemInventoryStateCode(inventoryItem.getItemInventoryState().getCode());
            	// The stock quantity is the item's available unit count.
            	stockResult.setQuantityInStock(inventoryItem.getAvailableUnitCount());

            	// The update time is the current time on a 24-hour clock, e.g.
            	// 14:05 shows as "05-03-2024 14:05".
            	SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            	// The update stamp records when the row was built, not when the stock last
            	// changed.
            	Date date = new Date();
            	stockResult.setDateUpdate(dateFormat.format(date));

            	stockResult.setStockSearchOption(stockSearchOption);
            	result.add(stockResult);

            	// The same growing list is put back after every row, so once the loop ends
            	// "stockItem" holds all rows in DAO order.
            	if (result != null) {
            	    context.put("stockItem", result);
            	}
            }
        }
	}

	protected IRemoteServicesProvider getProvider() {
    	return RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
    }
}
