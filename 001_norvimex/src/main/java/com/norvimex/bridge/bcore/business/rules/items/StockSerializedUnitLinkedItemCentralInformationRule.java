/*
 * Handles a linked serialized-unit lookup for the CENTRAL and DISTRIBUTION_CENTER search options
 * and does nothing for any other option. For those options doIt reads paging values, falling back
 * to default context keys, and collects the optional filters from the context. It logs the filters
 * and passes them to checkItemLinked. That method asks the serialized-unit DAO for a single
 * matching unit and, on a match, writes a one-element list and a page count of "1" into the
 * context. The rule returns null in every case.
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
import com.norvimex.bridge.bcore.daos.ISerializedUnitDAO;
import com.norvimex.bridge.bcore.entities.SerializedUnit;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class StockSerializedUnitLinkedItemCentralInformationRule extends BusinessAbstractRule implements Rule {

	private static final Logger logger = LoggerFactory.getLogger(StockSerializedUnitLinkedItemCentralInformationRule.class);	
	
	/**
	 * Context keys whose values serve as the page size and page number when the caller supplies
	 * none.
	 */
	public static final String DEFAULT_ROWS_PAGE = "defaultRowsPage";
	public static final String DEFAULT_RESULT_PAGE = "defaultResultPage";
	
	@Override
	public String doIt(Context context) {
		
		ContextAssertions contextAssertions = new ContextAssertions(context);
		contextAssertions
			.mandatory("stockSearchOption", String.class)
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
		
		Integer rowsPage = null;
		Integer resultPage = null;
		String itemCode = null;
		String itemParentCode = null;
		String serializedUnitCodeParent = null;
		String storeCode = null;
		String locationCode = null;
		String revenueCenterCode = null;
		String itemInventoryStateCode = null;
		Boolean lookForDisabled = false;
		String stockSearchOption = (String)context.get("stockSearchOption");
		if (stockSearchOption.equals("CENTRAL") 
				|| stockSearchOption.equals("DISTRIBUTION_CENTER")) {
			// The caller's value wins; otherwise the value stored under the default key is used,
			// which may itself be null.
			if (context.get("rowsPage") == null) {
				rowsPage = (Integer) context.get(DEFAULT_ROWS_PAGE);
			} else {
				rowsPage = (Integer) context.get("rowsPage");
			}
			if (context.get("resultPage") == null) {
				resultPage = (Integer) context.get(DEFAULT_RESULT_PAGE);
			} else {
				resultPage = (Integer) context.get("resultPage");
			}
			itemCode = (String) context.get("itemCode");
			itemParentCode = (String) context.get("itemParentCode");
			serializedUnitCodeParent = (String) context.get("serializedUnitCodeParent");
			storeCode = (String) context.get("storeCode");
			// Read under the key localtionCode, matching the spelling used in the assertions.
			locationCode = (String) context.get("localtionCode");
			revenueCenterCode = (String) context.get("revenueCenterCode");
			itemInventoryStateCode = (String) context.get("itemInventoryStateCode");
			// Overwritten only when present, so an absent entry keeps the default of false rather
			// than becoming null.
			if (context.get("lookForDisabled") != null) {
				lookForDisabled = (Boolean) context.get("lookForDisabled");
			}
			
			// "NULO" is logged in place of null so that absent filters show up in the debug
			// output.
			logger.debug("itemCode {}", (itemCode != null ? itemCode : "NULO") );
			logger.debug("itemParentCode {}", (itemParentCode != null ? itemParentCode : "NULO") );
			logger.debug("parentSerializedUnitCode {}", (serializedUnitCodeParent != null ? serializedUnitCodeParent : "NULO") );
			logger.debug("storeCode {}", (storeCode != null ? storeCode : "NULO") );
			logger.debug("locationCode {}", (locationCode != null ? locationCode : "NULO") );
			logger.debug("revenueCenterCode {}", (revenueCenterCode != null ? revenueCenterCode : "NULO") );
			logger.debug("itemInventoryStateCode {}", (itemInventoryStateCode != null ? itemInventoryStateCode : "NULO") );
			logger.debug("lookForDisabled {}", lookForDisabled );
			
			try {
				// The catch only rethrows, so errors from the lookup reach the caller unchanged.
				this.checkItemLinked(context, serializedUnitCodeParent, itemParentCode, itemCode, storeCode, locationCode, revenueCenterCode, itemInventoryStateCode, lookForDisabled, stockSearchOption);
			} catch (BcException exec) {
				throw exec;
			}
		}

		return null;
	}

	/**
	 * The DAO returns at most one unit, so the result list holds zero or one element.
	 */
	private void checkItemLinked(Context context, String serializedUnitCodeParent, String itemCodeParent, String itemCode, String storeCode, String locationCode, String revenueCenterCode, String itemInventoryStateCode, Boolean lookForDisabled, String stockSearchOption) throws BcException {
		ArrayList result = new ArrayList();
		ISerializedUnitDAO serializedUnitDAO = (ISerializedUnitDAO) DaoFactory.create(ISerializedUnitDAO.class);
		logger.debug("call findByParameterListCodes");
		SerializedUnit resultSearch = serializedUnitDAO.findSerializedLinkedData(serializedUnitCodeParent, itemCodeParent, itemCode, storeCode, locationCode, revenueCenterCode, itemInventoryStateCode, lookForDisabled);
		List serializedUnits = new ArrayList();
		// pageCount is written as the string "1" only on a match; with no match neither pageCount
		// nor the list is written, so any earlier context values for these keys stay in place.
		if (resultSearch != null) {
			serializedUnits.add(resultSearch);
			context.put("pageCount", "1");
		}
		if (serializedUnits == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.GENERAL_STOCK_NOT_AVAIBLE);
		} else {
			logger.debug("serializedUnits.size --> " + serializedUnits.size());		
			Iterator it = serializedUnits.iterator();
			while(it.hasNext()) {
				SerializedUnit serializedUnit = (SerializedUnit)it.next();
				// The list is put into the context after each add; with at most one element this
				// gives exactly one put, and only on a match.
				if (serializedUnit != null) {
					result.add(serializedUnit);
					if (result != null) {
						context.put("stockSerializedUnitItemList", result);
					}
				}			
			}
		}
	}

	/**
	 * Protected, so a subclass can override it to supply a different provider.
	 */
	protected IRemoteServicesProvider getProvider() {
		return RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
	}
}
