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
import com.norvimex.bridge.bcore.daos.ISerializedUnitDAO;
import com.norvimex.bridge.bcore.entities.SerializedUnit;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * This business rule constructs a stock serialized unit linked item
 * information object.
 */
public class StockSerializedUnitLinkedItemLocalInformationRule extends BusinessAbstractRule implements Rule {
	/**
	 * Logger for the debug trace of the search parameters; nothing above debug level is written by
	 * this rule.
	 */
	private static final Logger logger = LoggerFactory.getLogger(StockSerializedUnitLinkedItemLocalInformationRule.class);
	
	
	/**
	 * Context key holding the page size to use when the caller gives no "rowsPage"; it is read but
	 * not passed to the linked-item search, which returns at most one unit.
	 */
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
		.optional("itemParentCode", String.class)
		.optional("serializedUnitCodeParent", String.class)
		.optional("storeCode", String.class)
		.optional("localtionCode", String.class)
		.optional("revenueCenterCode", String.class)
		.optional("itemInventoryStateCode", String.class)
		.optional("lookForDisabled", Boolean.class)
		.optional("rowsPage", Integer.class)
		.optional("resultPage", Integer.class);

		//Retrieve data
		String itemCode = null;
		String itemParentCode = null;
		String parentSerializedUnitCode = null;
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

			//get paginator data configuration			
			if (context.get("rowsPage") == null)
				rowsPage =  (Integer)context.get(DEFAULT_ROWS_PAGE);
			else
				rowsPage = (Integer)context.get("rowsPage");
			if (context.get("resultPage") == null)
				resultPage =  (Integer)context.get(DEFAULT_RESULT_PAGE);
			else
				resultPage = (Integer)context.get("resultPage");			
			
			//search boolean for validate stock by item code
			searchStockXLocalDefault = (Boolean)context.get("searchStockXLocalByUniqueKey");

			// The linked-item search runs only when the search is not by unique key; a null flag
			// would fail here on unboxing, which the mandatory assertion is meant to prevent.
			if (!searchStockXLocalDefault) {
				itemCode = (String)context.get("itemCode");				
				itemParentCode = (String)context.get("itemParentCode");
				parentSerializedUnitCode = (String)context.get("serializedUnitCodeParent");
				storeCode = (String)context.get("storeCode");
				
				//get param configuration
				locationCode = (String)context.get("localtionCode");
				revenueCenterCode = (String)context.get("revenueCenterCode");
				itemInventoryStateCode = (String)context.get("itemInventoryStateCode");
				// An explicit null in the context keeps the default of FALSE instead of passing
				// null to the DAO.
				if (context.get("lookForDisabled") != null)
					lookForDisabled = (Boolean)context.get("lookForDisabled");		
				
				// "NULO" marks an absent filter in the log so it is not confused with a value.
				logger.debug("itemCode " + (itemCode != null ? itemCode : "NULO"));
				logger.debug("itemParentCode " + (itemParentCode != null ? itemParentCode : "NULO"));				
				logger.debug("parentSerializedUnitCode " + (parentSerializedUnitCode != null ? parentSerializedUnitCode : "NULO"));
				logger.debug("storeCode " + (storeCode != null ? storeCode : "NULO"));				
				logger.debug("locationCode "+ (locationCode != null ? locationCode : "NULO"));
				logger.debug("revenueCenterCode "+ (revenueCenterCode != null ? revenueCenterCode : "NULO"));
				logger.debug("itemInventoryStateCode "+ (itemInventoryStateCode != null ? itemInventoryStateCode : "NULO"));
				logger.debug("lookForDisabled "+lookForDisabled);			

				// BcException is rethrown unchanged, so the caller sees the DAO or business error
				// as it was raised.
				try {
					checkItemLinked(context, parentSerializedUnitCode, itemParentCode, itemCode, storeCode, locationCode, revenueCenterCode, itemInventoryStateCode, lookForDisabled, stockSearchOption);
				} catch (BcException exec) {
					throw exec;
				}	
			}

		}

		return null;
	}


	/**
	 * This method searches the serialized unit linked to the given parent
	 * serialized unit, parent item, item, store, location and revenue center.
	 * It sets the resulting list into the context.
	 * @param context
	 * @param serializedUnitCodeParent 
	 * @param itemCodeParent 
	 * @param itemCode 
	 * @param storeCode
	 * @param locationCode
	 * @param revenueCenterCode
	 * @param itemInventoryStateCode
	 * @param lookForDisabled
	 * @param stockSearchOption 
	 * @throws BcException 
	 */
	private void checkItemLinked(Context context, String serializedUnitCodeParent, String itemCodeParent, String itemCode, String storeCode, String locationCode, String revenueCenterCode, String itemInventoryStateCode, Boolean lookForDisabled, String stockSearchOption) throws BcException {		

		List serializedUnits = null;
		List result = new ArrayList();

		ISerializedUnitDAO serializedUnitDAO = (ISerializedUnitDAO) DaoFactory.create(ISerializedUnitDAO.class);					

		logger.debug("call findByParameterListCodes");	
		// The DAO yields a single linked unit or null, not a page, so the result list has at most
		// one element.
		SerializedUnit resultSearchL = serializedUnitDAO.findSerializedLinkedData(serializedUnitCodeParent, itemCodeParent, itemCode, storeCode, locationCode, revenueCenterCode, itemInventoryStateCode, lookForDisabled);
		
		serializedUnits = new ArrayList();
		if (resultSearchL != null){
			serializedUnits.add(resultSearchL);			
			// The page count is stored as the String "1" here, while the sibling rule stores
			// whatever the DAO returned, so readers of "pageCount" must accept both.
			context.put("pageCount", "1");	
		}
		
		// The list is created just above, so no-match leaves an empty list and sets neither the
		// unit list nor the page count instead of raising 10325.
		if (serializedUnits == null) { 
			throw BcBusinessExceptionFactory.create(ErrorCodes.GENERAL_STOCK_NOT_AVAIBLE);
		} else {
			logger.debug("serializedUnits.size --> " + serializedUnits.size());							

			for (Iterator iter = serializedUnits.iterator(); iter.hasNext(); ) {
				SerializedUnit serializedUnit  = (SerializedUnit) iter.next();


				if (serializedUnit != null) {
					result.add(serializedUnit);

					// The list is put only once a unit is added, so an empty search leaves any
					// earlier "stockSerializedUnitItemList" value in the context.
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
