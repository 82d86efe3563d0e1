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
import com.norvimex.bridge.bcore.daos.ISerializedUnitDAO;
import com.norvimex.bridge.bcore.entities.InventoryItem;
import com.norvimex.bridge.bcore.entities.SerializedUnit;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * This business rule constructs a stock serialized unit information object.
 */
public class StockSerializedUnitLocalInformationRule extends BusinessAbstractRule implements Rule {
	/**
	 * Logger for the debug trace of the search parameters; nothing above debug level is written by
	 * this rule.
	 */
	private static final Logger logger = LoggerFactory.getLogger(StockSerializedUnitLocalInformationRule.class);


	public static final String DEFAULT_ROWS_PAGE = "defaultRowsPage";	
	public static final String DEFAULT_RESULT_PAGE = "defaultResultPage";

	/**
	 * This method constructs the stock serializedUnit information object when
	 * the local search option is selected and the search is not done by unique key.
	 * The resulting list is stored in the context.
	 * 
	 * @param context The context in which the operation should be executed.
	 * @return always null.
	 */
	public String doIt(Context context) {

		// Only the search option and the unique-key flag are mandatory; every other filter may be
		// absent and is then passed on as null.
		new ContextAssertions(context).mandatory("stockSearchOption", String.class)
		.mandatory("searchStockXLocalByUniqueKey", Boolean.class)
		.optional("itemCode", String.class)
		.optional("storeCode", String.class)
		.optional("localtionCode", String.class)
		.optional("revenueCenterCode", String.class)
		.optional("itemInventoryStateCode", String.class)
		.optional("lookForDisabled", Boolean.class)
		.optional("rowsPage", Integer.class)
		.optional("resultPage", Integer.class);


		String itemCode = null;
		String storeCode = null;				
		String locationCode = null;
		String revenueCenterCode = null;
		String itemInventoryStateCode = null;
		Integer rowsPage = null;
		Integer resultPage = null;
		Boolean lookForDisabled = Boolean.FALSE;
		Boolean searchStockXLocalDefault = null;			

		String stockSearchOption = (String)context.get("stockSearchOption");

		// Any option other than "LOCAL" leaves the context untouched and returns null, so no list
		// and no page count are set.
		if (stockSearchOption.equals("LOCAL")) {

			// A caller page size wins over the configured default; if both are absent, null is
			// passed to the paged DAO call.
			if (context.get("rowsPage") == null)
				rowsPage =  (Integer)context.get(DEFAULT_ROWS_PAGE);
			else
				rowsPage = (Integer)context.get("rowsPage");
			if (context.get("resultPage") == null)
				resultPage =  (Integer)context.get(DEFAULT_RESULT_PAGE);
			else
				resultPage = (Integer)context.get("resultPage");			
			
			//search boolean para validar el stock por clave
			searchStockXLocalDefault = (Boolean)context.get("searchStockXLocalByUniqueKey");

			// The stock search runs only when the search is not by unique key; a null flag would
			// fail here on unboxing, which the mandatory assertion is meant to prevent.
			if (!searchStockXLocalDefault) {
				itemCode = (String)context.get("itemCode");				

				storeCode = (String)context.get("storeCode");
				// The context key is spelled "localtionCode"; it must match the key callers put
				// and the key asserted above.
				locationCode = (String)context.get("localtionCode");
				revenueCenterCode = (String)context.get("revenueCenterCode");
				itemInventoryStateCode = (String)context.get("itemInventoryStateCode");
				// An explicit null in the context keeps the default of FALSE instead of passing
				// null to the DAO.
				if (context.get("lookForDisabled") != null)
					lookForDisabled = (Boolean)context.get("lookForDisabled");		

				logger.debug("itemCode " + (itemCode != null ? itemCode : "NULO"));				
				logger.debug("storeCode " + (storeCode != null ? storeCode : "NULO"));				
				logger.debug("locationCode "+ (locationCode != null ? locationCode : "NULO"));
				logger.debug("revenueCenterCode "+ (revenueCenterCode != null ? revenueCenterCode : "NULO"));
				logger.debug("itemInventoryStateCode "+ (itemInventoryStateCode != null ? itemInventoryStateCode : "NULO"));
				logger.debug("lookForDisabled "+lookForDisabled);			

				try {
					// Page number is passed before page size, matching the order of the paged DAO
					// call below.
					checkInvetoryItemStock(context, itemCode, storeCode, locationCode, revenueCenterCode, itemInventoryStateCode, lookForDisabled, stockSearchOption, resultPage, rowsPage);
				} catch (BcException exec) {
					throw exec;
				}	
			}

		}

		return null;
	}


	/**
	 * This method searches the inventory item for the item, store, location and
	 * revenue center and gets its serialized units with exactly one available unit.
	 * It sets the resulting list into the context.
	 * @param context
	 * @param itemCode 
	 * @param storeCode
	 * @param locationCode
	 * @param revenueCenterCode
	 * @param itemInventoryStateCode
	 * @param lookForDisabled
	 * @param stockSearchOption 
	 * @param resultPage
	 * @param rowsPage
	 * @throws BcException 
	 */
	private void checkInvetoryItemStock(Context context, String itemCode, String storeCode, String locationCode, String revenueCenterCode, String itemInventoryStateCode, Boolean lookForDisabled, String stockSearchOption, Integer resultPage, Integer rowsPage) throws BcException {		

		List serializedUnits = null;
		List result = new ArrayList();

		ISerializedUnitDAO serializedUnitDAO = (ISerializedUnitDAO) DaoFactory.create(ISerializedUnitDAO.class);				
		IInventoryItemDAO inventoryItemDAO = (IInventoryItemDAO) DaoFactory.create(IInventoryItemDAO.class);

		//search parameters variables
		InventoryItem inventoryItem = null;
		Object[] resultSearch = null;
		logger.debug("call findByUniqueInventoryItemByCode");
		// One inventory item is looked up by the combined codes; when none matches, the units stay
		// null and error 10325 is raised.
		inventoryItem = inventoryItemDAO.findByUniqueInventoryItemByCode(itemCode, storeCode, locationCode, revenueCenterCode, itemInventoryStateCode, lookForDisabled);	

		if (inventoryItem != null) { 
			logger.debug("call findByInventoryItem");
			logger.debug("inventoryItem.id: " + inventoryItem.getId());
			// The paged search returns an array: element 0 is the unit list for the page and
			// element 1 the page count for the pager.
			resultSearch = serializedUnitDAO.findByInventoryItem(inventoryItem.getId(), resultPage, rowsPage);	

			if (resultSearch != null) {
				serializedUnits = (List)resultSearch[0];
				//page count for the pager
				context.put("pageCount", resultSearch[1]);				
			}
		}

		// Error 10325 is raised when no inventory item matches or the paged search returns null;
		// an empty page is not an error.
		if (serializedUnits == null) { 
			throw BcBusinessExceptionFactory.create(ErrorCodes.GENERAL_STOCK_NOT_AVAIBLE);
		} else {
			logger.debug("serializedUnits.size --> " + serializedUnits.size());							

			for (Iterator iter = serializedUnits.iterator(); iter.hasNext(); ) {
				SerializedUnit serializedUnit  = (SerializedUnit) iter.next();

				// Only units with exactly one free unit are kept: current 3 minus reserved 2 gives
				// 1 and is kept, while 2 minus 0 is dropped. The page count still reflects all
				// units, filtered or not.
				if (serializedUnit != null && serializedUnit.getCurrentUnitCount().sub(serializedUnit.getReservedUnitCount()).equals(DecimalNumber.ONE)) {
					result.add(serializedUnit);

					// The list is put only once a unit passes the filter, so a page with no
					// qualifying unit leaves any earlier "stockSerializedUnitItemList" value in
					// the context.
					if (result != null) 
						context.put("stockSerializedUnitItemList", result);						
				}
			}										

		}	

	}	

	/**
	 * Gets the provider for the rule.
	 * @return IRemoteServicesProvider - the provider.
	 */
	protected IRemoteServicesProvider getProvider(){
		return RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
	}

}
