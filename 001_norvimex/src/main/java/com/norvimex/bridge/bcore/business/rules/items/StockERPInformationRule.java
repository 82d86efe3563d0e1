/*
 * Fetches one item's stock from a remote ERP stock web service and publishes the converted entries
 * in the shared context. doIt checks the context keys and acts only when the search option is
 * "ERP". It reads the item, store and location codes and the general-stock flag, then delegates to
 * checkStockToERP. That method loads the item through a DAO, builds a filter and calls the service
 * from getProvider. It maps every returned entry onto a Stock entity; when the call fails it
 * either throws, for general stock, or switches the context's search option to "LOCAL" with a
 * message.
 */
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
import com.norvimex.bridge.bcore.i18n.Messages;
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

public class StockERPInformationRule extends BusinessAbstractRule implements Rule{
	
	private final static Logger logger = LoggerFactory.getLogger(StockERPInformationRule.class);
	/**
	 * Context keys that hold fallback paging values, used when "rowsPage" or "resultPage" is
	 * absent.
	 */
	public static final String DEFAULT_ROWS_PAGE = "defaultRowsPage";
	public static final String DEFAULT_RESULT_PAGE = "defaultResultPage";
	
	public String doIt(Context context) {

		String storeCode = null;
		String itemCode = null;
		String locationCode = null;
		boolean generalStock = false;
		String stockSearchOption=null;
		Integer rowsPage=null;
		Integer resultPage=null;
		// The key strings here must match the ones read below, including "localtionCode", because
		// the values are fetched by the same literals.
		new ContextAssertions(context)
			.mandatory("stockSearchOption", String.class)
				.optional("itemCode", String.class)
				.optional("storeCode", String.class)
				.optional("localtionCode", String.class)
				.optional("rowsPage", Integer.class)
				.optional("resultPage", Integer.class)
				.optional("generalStock", Boolean.class);
		
		stockSearchOption= (String)context.get("stockSearchOption");
		

		// Any other option leaves the context untouched and the rule returns null.
		if(stockSearchOption.equals("ERP")){

			itemCode = (String)context.get("itemCode");
			storeCode = (String)context.get("storeCode");
			locationCode = (String)context.get("localtionCode");
			logger.debug("itemCode --> "+itemCode);
			logger.debug("storeCode --> "+storeCode);
			logger.debug("locationCode --> "+locationCode);
						
			if (itemCode==null)
			{
				throw (BcBusinessExceptionFactory.create(ErrorCodes.VALIDATE_FILED_REQUIRED).arg(Messages.get("error.field.ITEM_CODE")));
			}
			
			// An absent flag means a branch-specific query, which then needs both store and
			// location codes.
			generalStock = ((context.get("generalStock")!=null? ((Boolean)context.get("generalStock")).booleanValue() : false));
			
			rowsPage = context.get("rowsPage")==null? (Integer)context.get(DEFAULT_ROWS_PAGE) : (Integer)context.get("rowsPage");
			resultPage = context.get("resultPage")==null? (Integer)context.get(DEFAULT_RESULT_PAGE) : (Integer)context.get("resultPage");
			
							
			try
			{
				checkStockToERP(context, itemCode, storeCode, locationCode, generalStock, stockSearchOption);

				
			}
			catch (BcException exec)
			{
				throw exec;
			}
			
		
		}
		return null;
	}

	
	
	
	/**
	 * Needs an item with this code to exist, and that item must have a location with a revenue
	 * center and an inventory state. On success it writes the list under "stockItem"; otherwise it
	 * throws or sets the local fallback keys.
	 */
	private void checkStockToERP (Context context, String itemCode, String storeCode, String locationCode, boolean generalStock, String stockSearchOption) throws BcException{
		Item item;
		IItemDAO itemDAO = null;
		 itemDAO = (IItemDAO)DaoFactory.create(IItemDAO.class);
		
		// The item must exist, because its internal code is dereferenced below.
		item = (Item)itemDAO.findByCode(itemCode);
		if (item == null)
		{
			throw BcBusinessExceptionFactory.create(ErrorCodes.GENERIC_NOT_FOUND).arg(Messages.get("error.service.entity.ITEM")).arg(itemCode);
		}

		// The service is looked up by its interface's class name through getProvider, which
		// subclasses can override.
		IStockWebService proxyStock =  (IStockWebService) getProvider().getService(IStockWebService.class.getName());	
		StockFiltersDTO stockFilter = new StockFiltersDTO();
		stockFilter.setIdProduct(item.getInternalCode());
		if(!generalStock){
			// Blank values count as missing: a storeCode of "  " trims to length 0 and is rejected
			// here, before any remote call.
			if(storeCode==null || storeCode.trim().length()<=0 	|| locationCode==null || locationCode.trim().length()<=0 ){
				throw(BcBusinessExceptionFactory.create(ErrorCodes.STOCK_QUERY_PARAMETERS_MISSING));
			}
			stockFilter.setIdBranch(storeCode);
			stockFilter.setLocalCode(locationCode);
		}
		StockDTO stocks = null;
		// First element is the general stock flag, followed by the stock entries
		ArrayList<Object> result = new ArrayList<Object>();
		result.add(Boolean.valueOf(generalStock));
		try{
			stocks = proxyStock.get(stockFilter);
			if(stocks != null){
				// Only an operation id of 1 is handled as success; every other value goes to the
				// error branches below.
				if (stocks.getIdOperation().intValue()==1){
					Iterator stockIterator = stocks.getStock().iterator();
					while(stockIterator.hasNext()){
						ProductStockDTO stockDTO = (ProductStockDTO) stockIterator.next();;
						Stock stockResult = new Stock();
						stockResult.setItemId(item.getId());
						stockResult.setItemCode(item.getInternalCode());
						stockResult.setItemDescription(item.getDescription());
						stockResult.setItemReservationRequired(item.isStockReservationRequired());;
						int intBranchId = 0;
						try {
							// A branch id such as "12" gives storeId 12; a value of "0", a null or
							// a text like "A3" ends as 0, which leaves storeId null.
							intBranchId = Integer.parseInt(stockDTO.getIdBranch());
						} catch (Exception e) {
							intBranchId = 0;
						}
						if(intBranchId!=0){
							stockResult.setStoreId(new Integer(intBranchId));
						}else{
							stockResult.setStoreId(null);
						}
						stockResult.setStoreCode(stockDTO.getIdBranch());
						stockResult.setStoreName(stockDTO.getBranchName());
						stockResult.setStoreAddress(stockDTO.getBranchAddress());
						// Location id, revenue center and inventory state come from the item's own
						// location, not from the ERP reply, so every entry gets the same values.
						stockResult.setLocationId(item.getLocation().getId());
						// Combined code and name: "L1" with "Main" gives "L1 - Main", a null code
						// with "Main" gives " - Main", and both null give "".
						String locCode = stockDTO.getLocalCode()!=null?stockDTO.getLocalCode():"";
						locCode = locCode+(stockDTO.getLocalName()!=null?" - "+stockDTO.getLocalName():"");
						stockResult.setLocationCode(locCode);
						stockResult.setLocationName(stockDTO.getLocalName());
						stockResult.setRevenueCenterId(item.getLocation().getRevenueCenter().getId());
						stockResult.setRevenueCenterCode(item.getLocation().getRevenueCenter().getCode());
						stockResult.setItemInventoryStateId(item.getLocation().getItemInventoryState().getId());
						stockResult.setItemInventoryStateCode(item.getLocation().getItemInventoryState().getCode());
						stockResult.setQuantityInStock(new DecimalNumber(stockDTO.getQtyStock()));
						// Stamped with the local time of conversion as day-month-year
						// hours:minutes, not with a time from the ERP reply.
						stockResult.setDateUpdate((new SimpleDateFormat("dd-MM-yyyy HH:mm")).format(new Date()));
						stockResult.setStockSearchOption(stockSearchOption);
						result.add(stockResult);
					}
					if(result != null ){
						// Readers of "stockItem" must skip element 0, which is the Boolean flag;
						// the Stock entries follow in service order.
						context.put("stockItem", result);	
					}					
				}else if(generalStock){
					throw(BcBusinessExceptionFactory.create(ErrorCodes.GENERAL_STOCK_QUERY_ERROR, new Object[]{stocks.getMessage()}));
				}else{
					// Callers see the changed search option and can fall back to a local stock
					// lookup, showing the service's message.
					context.put("stockSearchOption", "LOCAL");
					context.put("searchStockXErpMessage", stocks.getMessage());
				}
			}
			
		}
		catch (BcBusinessException bc) {
			// Business errors, including the one thrown above, are passed on as they are so the
			// generic handler below does not turn them into the local fallback.
			throw bc;
		}
		catch(BcException bc){
			throw bc;
		}
		catch(Exception ex){
			// Any other failure, such as a service or conversion error, is fatal only for general
			// stock; a branch query degrades to local search with a message key.
			if(generalStock){
				throw(BcBusinessExceptionFactory.create(ErrorCodes.GENERAL_STOCK_SERVICE_NOT_AVAILABLE));
			}else{
				context.put("stockSearchOption", "LOCAL");
				context.put("searchStockXErpMessage", "error.StockNotAvailableService");
			}
		}
	}
	
	/**
	 * Returns the default remote services provider.
	 */
	protected IRemoteServicesProvider getProvider()
	{
		return RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
	}

}
