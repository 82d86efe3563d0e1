/*
 * Answers a stock query for one item code, reading its inputs from the Context and leaving the
 * answer as a list under "stockItem". The configuration value "store.checkStockToERP" chooses the
 * source: the remote stock web service, or the local inventory record for the item's location in
 * one store. When the service reports a failure or throws, a store query falls back to the local
 * lookup and a general-stock query throws instead. The local lookup itself always refuses general
 * stock.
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
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.daos.IInventoryItemDAO;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.entities.InventoryItem;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.Stock;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class StockItemInformationRule extends BusinessAbstractRule implements Rule 
{
    /**
    *  Logger
    */
    private static final Logger logger = LoggerFactory.getLogger(StockItemInformationRule.class);
    
    /**
     * Default rows page
     */
    public static final String DEFAULT_ROWS_PAGE = "defaultRowsPage";
    
    /**
     * Default result page
     */
    public static final String DEFAULT_RESULT_PAGE = "defaultResultPage";
    
	/**
	 * Checks the context entries and defaults the absent boolean flags to false. It then reads the
	 * configuration switch, loads the item and hands off to one lookup. The result is written into
	 * the context and the method itself returns null.
	 */
	@SuppressWarnings("unchecked")
	public String doIt(Context context) 
	{
		new ContextAssertions(context)
			.mandatory("itemCode", String.class)
			.optional("storeCode", String.class)
			.optional("lookForDisabled", Boolean.class)
			.optional("rowsPage", Integer.class)
			.optional("resultPage", Integer.class)
			.optional("generalStock", Boolean.class);
		
		String itemCode = (String) context.get("itemCode");
		String storeCode = (String) context.get("storeCode");
		Boolean lookForDisabled = false;
		
		if(context.get("lookForDisabled")!=null)
		{
			lookForDisabled = (Boolean) context.get("lookForDisabled");
		}
			
		logger.debug("storeCode --> "+storeCode);
        logger.debug("lookForDisabled "+lookForDisabled);
		
		boolean generalStock = false;
		if(context.get("generalStock") != null)
		{
			generalStock= (Boolean) context.get("generalStock");
		}
		
		Integer rowsPage;
		// When "rowsPage" is absent the value stored under DEFAULT_ROWS_PAGE is used, and it stays
		// null if that key is absent too; "resultPage" below follows the same rule.
		if (context.get("rowsPage")==null)
		{
			rowsPage = (Integer) context.get(DEFAULT_ROWS_PAGE);
		}
		else 
		{
			rowsPage = (Integer) context.get("rowsPage");
		}
		
		Integer resultPage;
		if (context.get("resultPage") == null)
		{
			resultPage = (Integer) context.get(DEFAULT_RESULT_PAGE);
		}
		else 
		{
			resultPage = (Integer) context.get("resultPage");
		}
		
		// Without a "store.checkStockToERP" configuration row the local lookup is used.
		boolean checkStockToERP = false;
		
		IConfigurationValueDAO configurationDAO = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);
		ConfigurationValue storeConfiguration = null;
		storeConfiguration = configurationDAO.findByPropertiesKey("store.checkStockToERP");
		
		if(storeConfiguration!=null)
		{
			// The comparison ignores case, so "true", "True" and "TRUE" all select the web service
			// and any other text selects the local lookup.
			checkStockToERP = (storeConfiguration.getNewValue().toUpperCase()).equals("TRUE")? true: false;
		}
		
		// Buscamos el Item
		
		IItemDAO itemDao = (IItemDAO) DaoFactory.create(IItemDAO.class);
		
		// A missing item is refused here, since both lookups later dereference it.
		Item item = (Item) itemDao.findByCode(itemCode);
		if (item == null)
		{
			throw BcBusinessExceptionFactory.create(ErrorCodes.GENERIC_NOT_FOUND).arg(Messages.get("error.service.entity.ITEM")).arg(itemCode);
		}
		
		// Business exceptions from either lookup reach the caller unchanged.
		try
		{
			if (checkStockToERP)
			{
				checkStockToERP(context, itemCode, storeCode, lookForDisabled, generalStock, item);
			}
			else
			{
				// An empty message means no leading text entry goes into the local result list.
				checkStockToLOCAL(context, itemCode, storeCode, lookForDisabled, generalStock, item,"");
			}
		}
		catch (BcException exec)
		{
			throw exec;
		}
		
		
		return null;
	}

	/**
	 * Builds a one-entry stock answer for one store from the local inventory record. A message
	 * passed in, such as the service's reply text on an ERP fallback, becomes the first list
	 * element ahead of the Stock.
	 */
	@SuppressWarnings("unchecked")
	private void checkStockToLOCAL(Context context, String itemCode, String storeCode, Boolean lookForDisabled, boolean generalStock, Item item, String message) throws BcException
	{
		
		if(!generalStock)
		{
			ArrayList<Object> result = new ArrayList<Object>();
			// Null and empty messages are both skipped, so a direct local query yields a list
			// holding only the Stock.
			if (message!=null && message.length() > 0) {
				result.add(message);
			}
			
			IStoreDAO storeDAO = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
			Store store = storeDAO.getStoreByCode(storeCode);
			// An unknown store code stops the query with STORE_CODE_REQUIRED.
			if(store==null)
			{
				throw BcBusinessExceptionFactory.create(ErrorCodes.STORE_CODE_REQUIRED);
			}
			// The local lookup needs the item's location, revenue center and inventory state; an
			// item without them fails with 10341, as the web service query does without a location.
			if(item.getLocation() == null || item.getLocation().getRevenueCenter() == null
					|| item.getLocation().getItemInventoryState() == null)
			{
				throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_QUERY_PARAMETERS_MISSING);
			}
			
			IInventoryItemDAO inventoryItemDAO = (IInventoryItemDAO) DaoFactory.create(IInventoryItemDAO.class);
			logger.debug("call findByUniqueInventoryItem");
			logger.debug("item.getId() --> "+item.getId());
			logger.debug("store.getId() --> "+store.getId());
			// These logs dereference the item's location chain, checked above.
			logger.debug("item.getLocation().getId() --> "+item.getLocation().getId());
			logger.debug("item.getLocation().getRevenueCenter().getId() --> "+item.getLocation().getRevenueCenter().getId());
			logger.debug("item.getLocation().getItemInventoryState().getId() --> "+item.getLocation().getItemInventoryState().getId());
			logger.debug("lookForDisabled "+lookForDisabled);
			// The inventory record is looked up by item, store, location, revenue center and
			// inventory state ids, together with the disabled flag.
			InventoryItem inventoryItem = inventoryItemDAO.findByUniqueInventoryItem(item.getId(), store.getId(), item.getLocation().getId(), item.getLocation().getRevenueCenter().getId(), item.getLocation().getItemInventoryState().getId(), lookForDisabled);
			
			if(inventoryItem==null)
			{
				// No matching inventory record gives GENERAL_STOCK_NOT_AVAIBLE.
				throw BcBusinessExceptionFactory.create(ErrorCodes.GENERAL_STOCK_NOT_AVAIBLE);
			}

			logger.debug("inventoryItem --> "+inventoryItem);
			Stock stockResult = new Stock();
			stockResult.setItemCode(itemCode);
			stockResult.setItemDescription(item.getDescription());
			stockResult.setItemId(item.getId());
			stockResult.setItemReservationRequired(item.isStockReservationRequired());
			// The local quantity is the record's available unit count.
			stockResult.setQuantityInStock(inventoryItem.getAvailableUnitCount());
			stockResult.setStoreId(store.getId());
			stockResult.setStoreCode(storeCode);
			// Entries are tagged "LOCAL" here and "ERP" on the service path, so a reader can tell
			// which source answered.
			stockResult.setStockSearchOption("LOCAL");
			
			result.add(stockResult);
			
			if(result!=null)
			{
				context.put("stockItem", result);
			}
		}
		else 
		{
			throw BcBusinessExceptionFactory.create(ErrorCodes.GENERAL_STOCK_NOT_ALLOWED);
		}
	}

	/**
	 * Queries the stock web service with the item code, narrowed to a branch and location for
	 * store queries. It turns each returned row into a Stock, and on a failed reply or an
	 * exception it either throws or falls back to the local lookup.
	 */
	@SuppressWarnings("unchecked")
	private void checkStockToERP(Context context, String itemCode, String storeCode, Boolean lookForDisabled, boolean generalStock, Item item) throws BcException 
	{
		// The service is fetched from whatever provider getProvider returns, so that method is the
		// point to override.
		IStockWebService service = (IStockWebService) getProvider().getService(IStockWebService.class.getName());
		
		StockFiltersDTO stockFilter = new StockFiltersDTO();
		
		stockFilter.setIdProduct(itemCode);
		
		if(!generalStock)
		{
			// A store query needs both a store code and an item location. This check sits outside
			// the try, so its exception is thrown directly and never leads to the local fallback.
			if(storeCode!=null && item.getLocation() != null)
			{
				stockFilter.setIdBranch(storeCode);
				stockFilter.setLocalCode(item.getLocation().getCode());
			}
			else
			{
				throw BcBusinessExceptionFactory.create(ErrorCodes.STOCK_QUERY_PARAMETERS_MISSING);
			}
		}
		
		StockDTO dto = null;
		ArrayList<Object> result = new ArrayList<Object>();
		
		// The first list element is the Boolean general-stock flag, so readers must skip it before
		// reading the Stock entries.
		result.add(generalStock);
		
		try
		{
			dto = service.get(stockFilter);
			
			// A null reply writes nothing to the context, so "stockItem" stays unset.
			if (dto != null)
			{
				// Only an operation id of 1 converts the returned rows; any other id is handled by
				// the message branch below.
				if (dto.getIdOperation().intValue() == 1)
				{
					Iterator<ProductStockDTO> iterator = dto.getStock().iterator();
					
					while(iterator.hasNext())
					{
						ProductStockDTO stockDTO = iterator.next();
						
						Stock stockResult = new Stock();
						stockResult.setItemCode(itemCode);
						stockResult.setItemDescription(item.getDescription());
						stockResult.setItemId(item.getId());
						stockResult.setItemReservationRequired(item.isStockReservationRequired());
						// For example local code "L1" and local name "Centro" give the location
						// name "L1 - Centro".
						stockResult.setLocationName(stockDTO.getLocalCode()+" - "+stockDTO.getLocalName());
						stockResult.setStoreAddress(stockDTO.getBranchAddress());
						stockResult.setStoreName(stockDTO.getBranchName());
						// The quantity is kept as the service gives it, so for example 3.7 stays 3.7.
						stockResult.setQuantityInStock(new DecimalNumber(stockDTO.getQtyStock()));
						// The stamp is the time of this query, not the service's update time.
						stockResult.setDateUpdate(new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date()));
						stockResult.setStoreCode(stockDTO.getIdBranch());
						stockResult.setStockSearchOption("ERP");
						
						result.add(stockResult);
					}
					
					if (result!=null)
					{
						context.put("stockItem", result);
					}
				}
				else
				{
					// General stock has no local alternative, so the service message is carried by
					// the error; a store query falls back locally with that message leading the
					// list.
					if(generalStock)
					{
						throw BcBusinessExceptionFactory.create(ErrorCodes.GENERAL_STOCK_QUERY_ERROR, new Object[]{dto.getMessage()});
					}
					else
					{
						checkStockToLOCAL(context, itemCode, storeCode, lookForDisabled, generalStock, item,dto.getMessage());
					}
				}
			}
			
		}
		catch (BcBusinessException bc)
		{
			throw bc;
		}
		catch(Exception ex)
		{
			// Any other failure, such as a connection error or a reply without an operation id,
			// gives GENERAL_STOCK_SERVICE_NOT_AVAILABLE for general stock. A store query instead
			// falls back locally with the key "error.StockNotAvailableService" as the leading
			// message.
			if(generalStock)
			{
				throw BcBusinessExceptionFactory.create(ErrorCodes.GENERAL_STOCK_SERVICE_NOT_AVAILABLE);
			}
			else
			{
				checkStockToLOCAL(context, itemCode, storeCode, lookForDisabled, generalStock, item,"error.StockNotAvailableService");
			}
		}
	}

	/**
	 * Returns the remote services provider registered under the default key.
	 */
	protected IRemoteServicesProvider getProvider() {
        return RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
    }
}
