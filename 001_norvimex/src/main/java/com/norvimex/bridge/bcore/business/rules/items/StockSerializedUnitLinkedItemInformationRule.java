package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.remote.IRemoteServicesProvider;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.remote.services.providers.ws.remote.services.stock.IStockWebService;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.ProductStockDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.StockDTO;
import com.norvimex.bridge.bcore.business.representations.remote.dtos.stock.StockFiltersDTO;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.Stock;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Rule that checks the stock-search inputs in the context. Only stockSearchOption is mandatory;
 * the others are optional.
 */
public class StockSerializedUnitLinkedItemInformationRule extends
		BusinessAbstractRule implements Rule {

	private static final Logger logger = LoggerFactory.getLogger(StockSerializedUnitLinkedItemInformationRule.class);

	public static final String DEFAULT_ROWS_PAGE = "defaultRowsPage";
	public static final String DEFAULT_RESULT_PAGE = "defaultResultPage";

	public String doIt(Context context) {

		new ContextAssertions(context)
				// This property will keep the search option between different search options. ("ERP o LOCAL").
				.mandatory("stockSearchOption", String.class)
				.optional("itemCode", String.class)
				.optional("itemParentCode", String.class)
				.optional("serializedUnitCodeParent", String.class)
				.optional("storeCode", String.class)
				.optional("localtionCode", String.class)
				.optional("rowsPage", Integer.class)
				.optional("resultPage", Integer.class)
				.optional("generalStock", Boolean.class)
		;

		String storeCode = null;
		String itemCode = null;
		String locationCode = null;

		// Obtain the stockSearchOption to check the different option to search with eRP (ERP) or without eRP (LOCAL).
		String stockSearchOption = (String) context.get("stockSearchOption");

		// equals is called on the context value, so a null option throws NullPointerException.
		if (stockSearchOption.equals("ERP")) {

		}

		return null; // OK, SUCCESS.
	}

	
	/*
	 * Queries the ERP stock web service for the item and stores the results in the context.
	 */
	private void checkStockToERP(Context context, String itemCode,String storeCode, String locationCode, boolean generalStock, String stockSearchOption) throws BcException {

		IItemDAO itemDao = (IItemDAO) DaoFactory
				.create(IItemDAO.class);
		// The lookup is outside the try, so a missing item fails on getInternalCode() and is not
		// converted into the LOCAL fallback.
		Item item = (Item) itemDao.findByCode(itemCode);
		// Get services instance
		IStockWebService stockWS = (IStockWebService) this.getProvider()
				.getService(IStockWebService.class.getName());
		StockFiltersDTO filters = new StockFiltersDTO();

		// Prepare filter for web service
		filters.setIdProduct(item.getInternalCode());
		// A per-store search requires non-blank store and location codes, otherwise it fails with
		// 10341 before the service is called.
		if (!generalStock) {
			if (storeCode == null || storeCode.trim().length() <= 0
					|| locationCode == null
					|| locationCode.trim().length() <= 0) {
				throw BcBusinessExceptionFactory
						.create(ErrorCodes.STOCK_QUERY_PARAMETERS_MISSING);
			}
			filters.setIdBranch(storeCode);
			filters.setLocalCode(locationCode);
		}
		
		// The first element is the generalStock flag, followed by the stock entries.
		ArrayList results;
        results = new ArrayList();
		// Even an empty service result stores a list holding just this flag.
		results.add(Boolean.valueOf(generalStock));
		
		// Perform search on web service
		try {

			StockDTO dto = stockWS.get(filters);

			// When the response is null nothing is put in the context and the search option stays
			// as given.
			if (dto != null) {
				// Only operation code 1 is treated as success. A null code throws and is handled
				// by the generic catch.
				if (dto.getIdOperation().intValue() == 1) {
					Iterator<ProductStockDTO> it = dto.getStock().iterator();
					ProductStockDTO stockDTO;
					while (it.hasNext()) {
						stockDTO = it.next();
						Stock stockResult = new Stock();
						stockResult.setItemId(item.getId());
						stockResult.setItemCode(item.getInternalCode());
						stockResult.setItemDescription(item.getDescription());
						stockResult.setItemReservationRequired(item.isStockReservationRequired());
						
						int intBranchId = 0;
						try {
							// An unparsable or zero branch id leaves storeId null, but storeCode
							// still keeps the original string, so "A12" gives null id and code
							// "A12".
							intBranchId = Integer.parseInt(stockDTO.getIdBranch());
						} catch (Exception e) {
							intBranchId = 0;
						}
						if (intBranchId != 0) {
							stockResult.setStoreId(new Integer(intBranchId));
						} else {
							stockResult.setStoreId(null);
						}
						
						stockResult.setStoreCode(stockDTO.getIdBranch());
						stockResult.setStoreName(stockDTO.getBranchName());
						stockResult.setStoreAddress(stockDTO.getBranchAddress());
						
						// These fields are taken from the item rather than the service row, so
						// they repeat for every branch. The location name is built as code and
						// name, for example "07 - Main".
						stockResult.setLocationId(item.getLocation().getId());
						stockResult.setLocationCode(item.getLocation().getCode());
						stockResult.setLocationName(new StringBuffer()
							.append(stockDTO.getLocalCode()).append(" - ")
							.append(stockDTO.getLocalName()).toString());
						stockResult.setRevenueCenterId(item.getLocation().getRevenueCenter().getId());
						stockResult.setRevenueCenterCode(item.getLocation().getRevenueCenter().getCode());
						stockResult.setItemInventoryStateId(item.getLocation().getItemInventoryState().getId());
						stockResult.setItemInventoryStateCode(item.getLocation().getItemInventoryState().getCode());
						// Converting with intValue() truncates fractional stock, so 3.7 is stored
						// as 3.
						stockResult.setQuantityInStock(new DecimalNumber(stockDTO.getQtyStock()
								.intValue()));
						
						// The format for the date convertion.
						SimpleDateFormat formatter = new SimpleDateFormat ("dd-MM-yyyy HH:mm");
						// Current date.
						Date date = new Date();
						
						stockResult.setDateUpdate(formatter.format(date));
						stockResult.setStockSearchOption(stockSearchOption);
						results.add(stockResult);
					}

					if (results != null) {
						context.put("stockSerializedUnitItemList", results);
					}
				}

				else {
					// If this option (only stock of the company) is selected, the
					// service not success (for instance, service not available), an exception: "throwException;BC_10330;stock;ERROR" is launched.
					if (generalStock) {
						// A general-stock query fails on a service error code. A store query
						// instead switches to LOCAL and keeps the service message for display.
						throw BcBusinessExceptionFactory.create(ErrorCodes.GENERAL_STOCK_QUERY_ERROR, new Object[]{dto.getMessage()});
					}
					else {
						// If other option (tab) is selected, a warning will be showed;
						context.put("stockSearchOption", "LOCAL");
						context.put("searchStockXErpMessage", dto.getMessage());
					}
				}
			}
		
			
		} catch (BcBusinessException bc) {
			// Business exceptions pass straight through so they are not replaced by the generic
			// fallback.
			throw bc;
		} catch (Exception e) {
			// If this option (only stock of the company) is selected, the service not success (for instance, service not available), an exception: "throwException;BC_10332" is launched.
			if (generalStock) {
				// Other errors abort a general-stock query. For a store query they switch to LOCAL
				// with the error.StockNotAvailableService key.
				throw BcBusinessExceptionFactory.create(ErrorCodes.GENERAL_STOCK_SERVICE_NOT_AVAILABLE);
			}
			else {
				context.put("stockSearchOption", "LOCAL");
				context.put("searchStockXErpMessage", "error.StockNotAvailableService");
			}
		}

	}

	/**
	 * Overridable so subclasses can supply another remote services provider.
	 */
	protected IRemoteServicesProvider getProvider() {
		return RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
	}
}
