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
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IItemInventoryStateDAO;
import com.norvimex.bridge.bcore.daos.ILocationDAO;
import com.norvimex.bridge.bcore.daos.IRevenueCenterDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.entities.InventoryItem;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.ItemInventoryState;
import com.norvimex.bridge.bcore.entities.Location;
import com.norvimex.bridge.bcore.entities.RevenueCenter;
import com.norvimex.bridge.bcore.entities.Stock;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * 
 *  
 * Rule to find the local information stock, in Synthesis WM, for a multiple input parameters. 
 *
 */
public class StockLocalUniqueInformationRule extends BusinessAbstractRule implements Rule
{
    private static final Logger logger = LoggerFactory.getLogger(StockLocalUniqueInformationRule.class);
	
	/**
	 * constant that represents the default number of rows page
 	 * its use is to select a default value of paged rows if the value is not present in the context 
	 */
    public static final String DEFAULT_ROWS_PAGE = "defaultRowsPage";
    
    /**
     * constant that represents the number of result page to consult
     * its use is to select a default value of the number of result page to consult
     */
    public static final String DEFAULT_RESULT_PAGE = "defaultResultPage";
    
    	/*Start of variable that holds the input parameters */
	/**
	 * constant that represents the stock searching option.
	 * i.e $ synthesis:constant key="stockSearchOption" value="LOCAL"
	 */
	private static final String STOCK_SEARCH_OPTION = "stockSearchOption";
	
	/**
	 * constant that represents the searching stock by Unique key option.
	 */
	private static final String SEARCH_STOCK_X_LOCAL_BY_UNIQUE_KEY 	= "searchStockXLocalByUniqueKey";
	
	/**
	 * constant that represents the input of item code.
	 */
	private static final String ITEM_CODE 			= "itemCode";
	
	/**
	 * constant that represents the input of store code.
	 */	
	private static final String STORE_CODE 			= "storeCode";

	/**
	 * constant that represents the input of location code.
	 */	
	private static final String LOCATION_CODE 		= "localtionCode";

	/**
	 * constant that represents the input of revenue center code.
	 */	
	private static final String REVENUE_CENTER_CODE 		= "revenueCenterCode";
	
	/**
	 * constant that represents the input of item inventory state code.
	 */	
	private static final String ITEM_INVENTORY_STATE_CODE   = "itemInventoryStateCode";
	
	/**
	 * constant that represents the input of lookForDisable.
	 */	
	private static final String LOOK_FOR_DISABLED   = "lookForDisabled";
	
	/**
	 * constant that represents the input of boolean value generalStock.
	 */	
	private static final String GENERAL_STOCK   = "generalStock";
	
	/**
	 * constant that represents the name of xlm container message for send to ERP 
	 */	
	private static final String SEARCH_STOCK_X_ERP_MESSAGE   			= "searchStockXErpMessage";
	/*End of variable that holds the input parameters */
	
	/*Start of variable that holds the output parameters */
	/**
	 * constant that represents the name of the ipout stockItem to be sent as output of the rule.
	 */	
	private static final String STOCK_ITEM   = "stockItem";
	/*End of variable that holds the output parameters */

	/**
	 * Perform the needed processes to obtain the information about the search-option and the unique key search
	 * stock.
	 * @param context The received context containing the mandatory parameters to search information stock local.
	 * @return always null; the result stock information is put into the context.
	 * @throws BcException When a problem occurs during the processing or a business error.
	 */
	public String doIt( Context context ) 
	{
				
		// Only the search option and the unique-key flag must be present; the five codes are
		// optional here but each is checked for null below, so a missing one fails with error
		// 10435 naming that field.
		new ContextAssertions( context ) 
		/* assert the input parameters*/
			.mandatory( STOCK_SEARCH_OPTION, String.class  )
			.mandatory( SEARCH_STOCK_X_LOCAL_BY_UNIQUE_KEY, Boolean.class  )
			.optional	( ITEM_CODE, String.class  )
			.optional	( STORE_CODE, String.class  )
			.optional	( LOCATION_CODE, String.class  )
			.optional	( REVENUE_CENTER_CODE, String.class  )
			.optional	( ITEM_INVENTORY_STATE_CODE, String.class )
			.optional	( LOOK_FOR_DISABLED, Boolean.class )
			.optional	( GENERAL_STOCK, Boolean.class )
			.optional	( SEARCH_STOCK_X_ERP_MESSAGE, String.class );
						
		String stockSearchOption = null;
		Boolean searchStockXLocalByUniqueKey = null;
		String itemCode = null;
		Integer itemId = null;
		String storeCode = null;
		Integer storeId = null;
		String locationCode = null;
		Integer locationId = null;
		String revenueCenterCode = null;
		Integer revenueCenterId = null;
		String itemInventoryStateCode = null;
		Integer itemInventoryStateId = null;
		String message = null;
		Boolean lookForDisabled = false;
		
		
		// The mandatory assertion guarantees a String here, so equals is called on it directly;
		// any value other than exactly "LOCAL" leaves the context untouched and returns null.
		stockSearchOption = (String) context.get( STOCK_SEARCH_OPTION );
		//verify option local stock search
		if( stockSearchOption.equals("LOCAL"))
		{
			searchStockXLocalByUniqueKey  = (Boolean) context.get( SEARCH_STOCK_X_LOCAL_BY_UNIQUE_KEY );
			// Unboxing the mandatory Boolean; when it is false nothing is looked up and no output
			// is put into the context.
			if( searchStockXLocalByUniqueKey )
			{
				itemCode = (String) context.get( ITEM_CODE );
				storeCode = (String) context.get( STORE_CODE );
				locationCode = (String) context.get( LOCATION_CODE );
				revenueCenterCode = (String) context.get( REVENUE_CENTER_CODE );
				itemInventoryStateCode = (String) context.get( ITEM_INVENTORY_STATE_CODE );
				message = (String) context.get( SEARCH_STOCK_X_ERP_MESSAGE );
				// The flag keeps its default of false unless the context holds a value for it.
				if( context.get( LOOK_FOR_DISABLED ) != null )
				{
					lookForDisabled = (Boolean) context.get( LOOK_FOR_DISABLED );
				}
				
				
				logger.debug( "itemCode --> " + itemCode);
				logger.debug( "storeCode --> " + storeCode);
				logger.debug( "locationCode --> " + locationCode);
				logger.debug( "revenueCenterCode --> " + revenueCenterCode);
				logger.debug( "itemInventoryStateCode --> " + itemInventoryStateCode);
				logger.debug( "message --> " + message);
				logger.debug( "lookForDisabled " + lookForDisabled);
				
				
				// Each code is checked before its lookup, so the first missing or unknown code
				// stops the rule: item, then store, location, revenue center and inventory state.
				// An absent code raises 10435 with the field name; a code with no entity raises
				// 10450 with the entity name and the code.
				if ( itemCode == null )
				{
					throw BcBusinessExceptionFactory.create( ErrorCodes.VALIDATE_FILED_REQUIRED ).arg( Messages.get( "error.field.ITEM_CODE" ));
				}
				IItemDAO itemDao = (IItemDAO) DaoFactory.create( IItemDAO.class );
				Item item = (Item) itemDao.findByCode( itemCode );
				if( item == null )
				{
					throw BcBusinessExceptionFactory.create( ErrorCodes.GENERIC_NOT_FOUND ).arg( Messages.get( "error.service.entity.ITEM" )).arg( itemCode );
				}
				// Only the ids of the resolved entities are passed on; the unique inventory item
				// search works on ids, not codes.
				itemId = item.getId();
				
				if ( storeCode == null )
				{
					throw BcBusinessExceptionFactory.create( ErrorCodes.VALIDATE_FILED_REQUIRED ).arg( Messages.get( "error.field.STORE_CODE" ));
				}
				
				IStoreDAO storeDAO = (IStoreDAO) DaoFactory.create( IStoreDAO.class );
				Store store = storeDAO.getStoreByCode( storeCode );
				if( store == null )
				{
					throw BcBusinessExceptionFactory.create( ErrorCodes.GENERIC_NOT_FOUND ).arg( Messages.get("error.service.entity.STORE")).arg( storeCode );
				}
				storeId = store.getId();
				
				if ( locationCode == null )
				{
					throw BcBusinessExceptionFactory.create( ErrorCodes.VALIDATE_FILED_REQUIRED ).arg( Messages.get("error.field.LOCATION_CODE") );
				}
				
				ILocationDAO locationDAO = (ILocationDAO) DaoFactory.create( ILocationDAO.class );
				Location location = locationDAO.findByCode( locationCode );
				if( location == null )
				{
					throw BcBusinessExceptionFactory.create( ErrorCodes.GENERIC_NOT_FOUND ).arg( Messages.get("error.service.entity.LOCATION") ).arg( locationCode );
				}
				locationId = location.getId();
				
				if ( revenueCenterCode == null )
				{
					throw BcBusinessExceptionFactory.create( ErrorCodes.VALIDATE_FILED_REQUIRED ).arg( Messages.get("error.field.REVENUE_CENTER_CODE") );
				}
				IRevenueCenterDAO revenueCenterDAO = (IRevenueCenterDAO) DaoFactory.create( IRevenueCenterDAO.class );
				RevenueCenter revenueCenter = revenueCenterDAO.findByCode( revenueCenterCode );
				if( revenueCenter == null )
				{
					throw BcBusinessExceptionFactory.create( ErrorCodes.GENERIC_NOT_FOUND ).arg( Messages.get( "error.service.entity.REVENUE_CENTER" )).arg( revenueCenterCode );
				}
				revenueCenterId = revenueCenter.getId();
				
				if ( itemInventoryStateCode == null )
				{
					throw BcBusinessExceptionFactory.create( ErrorCodes.VALIDATE_FILED_REQUIRED ).arg( Messages.get("error.field.ITEM_INVENTORY_STATE_CODE") );
				}
				IItemInventoryStateDAO itemInventoryStateDAO = (IItemInventoryStateDAO) DaoFactory.create( IItemInventoryStateDAO.class );
				ItemInventoryState itemInventoryState = itemInventoryStateDAO.findByCode( itemInventoryStateCode );
				if( itemInventoryState == null )
				{
					throw BcBusinessExceptionFactory.create( ErrorCodes.GENERIC_NOT_FOUND ).arg( Messages.get("error.service.entity.ITEM_INVENTORY_STATE") ).arg( itemInventoryStateCode );
				}
				itemInventoryStateId = itemInventoryState.getId();
				
				
				// An absent generalStock counts as false; true is refused with error 10323 inside
				// the check below.
				boolean generalStock = (context.get( GENERAL_STOCK ) != null) ?  (Boolean) context.get( GENERAL_STOCK ) : false;				
				
				
				// The catch only rethrows the same BcException, so behaviour is as if the call
				// were made without it.
				try {
					checkInvetoryItemDefaultStock( context, itemId, storeId, locationId, revenueCenterId, itemInventoryStateId, lookForDisabled, generalStock, message, stockSearchOption );
				}
				catch( BcException exec )
				{
					throw exec;
				}
				
			}
		}
		// The result travels through the context under "stockItem"; the return value is always
		// null.
		return null;
	}
		
	/**
	 *	Find the unique stock information parameterized
	 *	@param context, Context that contains the parameters to search the unique information
	 *	@param itemId id's item to be found
	 *	@param storeId id's store  to be found
	 *	@param locationId id's location to be found
	 *	@param revenueCenterId id's revenue center code to be found
	 *	@param itemInventoryStateId id's itemInventoryStatet to be found
	 *	@param lookingForDisable flag passed to the inventory item search
	 *	@param generalStock boolean that represents if the structure of the return of the stock is different.
	 *	@param messsage container message to send to erp
	 *	@param stockSearchOption option value of search
	 * @throws BcException, When is no possible found unique inventory item or generalStock is requested.
	 */
	private void checkInvetoryItemDefaultStock( Context context, 
												Integer itemId, 
												Integer storeId, 
												Integer locationId,
					 							Integer revenueCenterId,
					 							Integer itemInventoryStateId,
					 							Boolean lookingForDisable,
					 							boolean generalStock,
					 							String messsage,
					 							String stockSearchOption ) throws BcException
	{
		// Only the non-general form is built; a request for general stock ends in error 10323
		// after all five codes have already been resolved.
		if( !generalStock )
		{
			// Output list layout: when a non-empty ERP message is given it is element 0 and the
			// Stock is element 1, otherwise the Stock is the only element. An empty string is
			// treated like no message.
			ArrayList result  = new ArrayList();
			if( messsage != null && messsage.length() > 0)
			{
				result.add( messsage );
			} 
			IInventoryItemDAO inventoryItemDAO = (IInventoryItemDAO) DaoFactory.create( IInventoryItemDAO.class );
			logger.debug( "call findByUniqueInventoryItem" );
			logger.debug( "itemId --> " + itemId);
			logger.debug( "storeId --> " + storeId);
			logger.debug( "locationId --> " + locationId);
			logger.debug( "revenueCenterId --> " + revenueCenterId);
			logger.debug( "itemInventoryStateI --> " + itemInventoryStateId );
			
			// The five ids together with the disabled flag pick one inventory item; no match
			// raises 10325.
			InventoryItem inventoryItem = inventoryItemDAO.findByUniqueInventoryItem( itemId, storeId, locationId, revenueCenterId, itemInventoryStateId, lookingForDisable );
			if ( inventoryItem == null ) 
			{
				throw BcBusinessExceptionFactory.create( ErrorCodes.GENERAL_STOCK_NOT_AVAIBLE );
			} 
			logger.debug( "inventoryItem --> " + inventoryItem );
			
			Stock stockResult = new Stock();
			// All fields are read back from the found inventory item and its related entities, not
			// from the ids that were passed in.
			stockResult.setItemId( inventoryItem.getItem().getId() );
			stockResult.setItemCode( inventoryItem.getItem().getInternalCode() );
			stockResult.setItemDescription( inventoryItem.getItem().getDescription() );
			stockResult.setItemReservationRequired(inventoryItem.getItem().isStockReservationRequired());
			
			stockResult.setStoreId( inventoryItem.getStore().getId() );
			stockResult.setStoreCode( inventoryItem.getStore().getCode() );
			stockResult.setStoreName(inventoryItem.getStore().getName() );
			stockResult.setStoreAddress( inventoryItem.getStore().getAddress() );
			
			stockResult.setLocationId( inventoryItem.getLocation().getId() );
			stockResult.setLocationCode( inventoryItem.getLocation().getCode() );
			stockResult.setLocationName( inventoryItem.getLocation().getName() );
			
			stockResult.setRevenueCenterId( inventoryItem.getRevenueCenter().getId() );
			stockResult.setRevenueCenterCode( inventoryItem.getRevenueCenter().getCode() );
				
			stockResult.setItemInventoryStateId( inventoryItem.getItemInventoryState().getId() );
			stockResult.setItemInventoryStateCode( inventoryItem.getItemInventoryState().getCode() );
			
			stockResult.setQuantityInStock( inventoryItem.getAvailableUnitCount() );
			//set the date update the format dd-MM-yyyy HH:mm
			stockResult.setDateUpdate(new SimpleDateFormat("dd-MM-yyyy HH:mm").format( new Date() ));
			stockResult.setStockSearchOption( stockSearchOption );
			result.add( stockResult );
						
			if(result != null )
			{
				// The list always holds the Stock at this point, so it is always put into the
				// context.
				context.put( STOCK_ITEM, result);
			}
			
		}
		else
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.GENERAL_STOCK_NOT_ALLOWED );
		}
							
	}

	/**
	 * Gets the remote provider used for accessing.
	 * @return remote provider
	 */	
	protected IRemoteServicesProvider getProvider() 
	{
		// Always returns the DEFAULT provider; this rule does not call it itself.
		return RemoteServices.getProvider( RemoteServiceProviderKey.DEFAULT ); 
	}
		
}
