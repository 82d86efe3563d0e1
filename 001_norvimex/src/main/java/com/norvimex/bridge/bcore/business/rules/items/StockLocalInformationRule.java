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
 * Consulta el stock local de los items de inventario segun los codigos indicados
 * y deja el resultado en el contexto bajo "stockItem".
 */
public class StockLocalInformationRule extends BusinessAbstractRule implements Rule{
	private static final Logger logger = LoggerFactory.getLogger(StockLocalInformationRule.class);
	
	public static final String DEFAULT_ROWS_PAGE = "defaultRowsPage";
	public static final String DEFAULT_RESULT_PAGE = "defaultResultPage";
	
	
	/**
	 * Realiza todas las validaciones dependiendo de las opciones de busqueda
	 * @param context, Contexto de la transaccion 
	 * @return retorna null
	 * @throws RuntimeException, BcException	 
	 */
	public String doIt( Context context )	{
		// Both mandatory keys are checked before any read, so the later cast of stockSearchOption
		// and the unboxing of searchStockXLocalByUniqueKey rely on this step.
		new ContextAssertions(context)
		.mandatory("stockSearchOption", java.lang.String.class)
		.mandatory("searchStockXLocalByUniqueKey", java.lang.Boolean.class)
		.optional("itemCodesList", java.util.List.class)
		.optional("storeCodesList", java.util.List.class)
		.optional("locationCodesList", java.util.List.class)
		.optional("revenueCenterCodesList", java.util.List.class)
		.optional("itemInventoryStateCodesList", java.util.List.class)
		.optional("lookForDisabled", java.lang.Boolean.class)
		.optional("rowsPage", java.lang.Integer.class)
		.optional("resultPage", java.lang.Integer.class);
				
		List itemCodes = null;
		List storeCodes = null;
		List locationCodes = null;
		List revenueCenterCodes = null;
		List itemInventoryStateCodes = null;
		Boolean lookForDisabled = Boolean.FALSE;
			
		String stockSearchOption = (String)context.get("stockSearchOption");
		// Only the "LOCAL" option does any work; any other value returns null without touching the
		// context.
		if(stockSearchOption.equals("LOCAL")){
			Integer rowsPage;
			if(context.get("rowsPage") == null){
				 // A missing rowsPage falls back to the value stored under the key named by
				 // DEFAULT_ROWS_PAGE.
				 rowsPage = (Integer)context.get("defaultRowsPage");
			}else{
				 rowsPage = (Integer)context.get("rowsPage");
			}
			Integer resultPage;
			if(context.get("resultPage") == null){
				// A missing resultPage falls back to the value stored under the key named by
				// DEFAULT_RESULT_PAGE.
				resultPage = (Integer)context.get("defaultResultPage");
			}else{
				resultPage = (Integer)context.get("resultPage");
			}
			
			Boolean searchStockXLocalDefault = (Boolean)context.get("searchStockXLocalByUniqueKey");
									
			// The search runs only when the unique-key flag is false; when it is true, nothing is
			// queried or written to the context.
			if(!searchStockXLocalDefault) {
				itemCodes = (List)context.get("itemCodesList");
				storeCodes = (List)context.get("storeCodesList");
				locationCodes = (List)context.get("locationCodesList");
				revenueCenterCodes = (List)context.get("revenueCenterCodesList");
				itemInventoryStateCodes = (List)context.get("itemInventoryStateCodesList");			
				
				// An absent lookForDisabled entry is treated as false.
				if(context.get("lookForDisabled") == null){
					lookForDisabled = Boolean.FALSE;
				}else{
					lookForDisabled = (Boolean)context.get("lookForDisabled");
				}
						
				// These logs print 0 both for a missing list and for an empty one, so the two
				// cases look the same here.
				logger.debug("itemCodes.size "+((itemCodes!=null)?itemCodes.size():0));
				logger.debug("storeCodes.size "+((storeCodes!=null)?storeCodes.size():0));
				logger.debug("locationCodes.size "+((locationCodes!=null)?locationCodes.size():0));
				logger.debug("revenueCenterCodes.size "+((revenueCenterCodes!=null)?revenueCenterCodes.size():0));
				logger.debug("itemInventoryStateCodes.size "+((itemInventoryStateCodes!=null)?itemInventoryStateCodes.size():0));
				logger.debug("lookForDisabled "+lookForDisabled);

				try {
					this.checkInvetoryItemStock(context, itemCodes, storeCodes, locationCodes, revenueCenterCodes, 
							itemInventoryStateCodes, lookForDisabled, stockSearchOption, resultPage, rowsPage);
				} catch (BcException exec) {
					throw exec;
				}
			}

		}
		return null;
	}
	
	/**
	 * Realiza check en el inventario de acuerdo a los parmetros establecidos
	 * @param context, Contexto de la transaccion
	 * @param itemCodes, Lista de los codigos de los items
	 * @param storeCodes, lita de los codigos de las stores
	 * @param locationCodes, Ubicaciones de los items
	 * @param revenueCenterCodes, Codigos de los revenueCenter
	 * @param itemInventoryStateCodes, Lista de los codigos de los itemInventoryState
	 * @param lookForDisabled, Indicador de si se debe o no valirdar los elementos en desabilitados
	 * @param stockSearchOption, operationType de busqueda de los items
	 * @param resultPage, Pagina resultante de la consulta
	 * @param rowsPage, Cantidad de regristros por pagina
	 * @throws RuntimeException, BcException
	 */
	private void checkInvetoryItemStock(Context context,List itemCodes,List storeCodes,List locationCodes,List revenueCenterCodes, List itemInventoryStateCodes, 
			Boolean lookForDisabled,String stockSearchOption, Integer resultPage,Integer rowsPage) throws BcException {
		
		List<Stock> result = new ArrayList<Stock>();
		IInventoryItemDAO inventoryItemDAO = (IInventoryItemDAO)DaoFactory.create(IInventoryItemDAO.class);
		logger.debug("call findByParameterListCodes");
		// The result array carries the item list at index 0 and the page count at index 1.
		Object[] resultSearch = inventoryItemDAO.findByParameterListCodes(itemCodes, storeCodes, locationCodes, revenueCenterCodes, itemInventoryStateCodes, 
				lookForDisabled, resultPage, rowsPage);

		List inventoryItems = null;
		if(resultSearch!=null){
			inventoryItems = (List)resultSearch[0];
			// pageCount is written before the null check below, so it is already in the context
			// even when the exception is thrown.
			context.put("pageCount",  resultSearch[1]);
		}
		
		// A null array or a null list raises business error 10325. An empty list does not throw;
		// it simply leaves "stockItem" as it was.
		if(inventoryItems == null){
			throw BcBusinessExceptionFactory.create(ErrorCodes.GENERAL_STOCK_NOT_AVAIBLE);
		}
		
		logger.debug("inventoryItems.size --> "+inventoryItems.size());
		// Each inventory item becomes exactly one Stock row, built from its item, store, location,
		// revenue center and inventory state, which are all read without null checks.
		for(Iterator iterator = inventoryItems.iterator();iterator.hasNext();){
			InventoryItem inventoryItem = (InventoryItem) iterator.next();				
			if (inventoryItems != null) {
				Stock stockResult = new Stock();			
				//Item
				stockResult.setItemId(inventoryItem.getItem().getId());
				stockResult.setItemCode(inventoryItem.getItem().getInternalCode()); 
				stockResult.setItemDescription(inventoryItem.getItem().getDescription());
				stockResult.setItemReservationRequired(inventoryItem.getItem().isStockReservationRequired());
				//Store
				stockResult.setStoreId(inventoryItem.getStore().getId());
				stockResult.setStoreCode(inventoryItem.getStore().getCode());
				stockResult.setStoreName(inventoryItem.getStore().getName());
				stockResult.setStoreAddress(inventoryItem.getStore().getAddress());					
				
				//Location
				stockResult.setLocationId(inventoryItem.getLocation().getId());
				stockResult.setLocationCode(inventoryItem.getLocation().getCode());
				stockResult.setLocationName(inventoryItem.getLocation().getName());
				//RevenueCenter
				stockResult.setRevenueCenterId(inventoryItem.getRevenueCenter().getId());
				stockResult.setRevenueCenterCode(inventoryItem.getRevenueCenter().getCode());
				//ItemInventoryState
				stockResult.setItemInventoryStateId(inventoryItem.getItemInventoryState().getId());
				stockResult.setItemInventoryStateCode(inventoryItem.getItemInventoryState().getCode());
				//InventoryItem
				stockResult.setQuantityInStock(inventoryItem.getAvailableUnitCount()); 
				//Date
				stockResult.setDateUpdate(( new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date())));
				//OpcionBusqueda
				stockResult.setStockSearchOption(stockSearchOption);	
				
				result.add(stockResult);
				if(result!=null){
					// The same list is put again on every iteration, so after the loop "stockItem"
					// holds every row in the order the DAO returned them.
					context.put("stockItem", result);
				}
			}
		}
	}
	
	/**
	 * Obtiene el provider
	 * @return retorna un provider
	 */
	protected IRemoteServicesProvider getProvider() {
		// The provider always comes from the DEFAULT key.
		return RemoteServices.getProvider( RemoteServiceProviderKey.DEFAULT );
	}
	

}
