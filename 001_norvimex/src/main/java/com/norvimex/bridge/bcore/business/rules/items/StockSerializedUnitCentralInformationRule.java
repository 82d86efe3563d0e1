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
 * 
 *  
 * Rule to find the central information stock, in Synthesis WM, for a multiple input parameters and for serials. 
 *
 */
public class StockSerializedUnitCentralInformationRule extends BusinessAbstractRule implements Rule
{
    private static final Logger logger = LoggerFactory.getLogger(StockSerializedUnitCentralInformationRule.class);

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
	 * constant that represents the input of revenue Center code.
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
	 * constant that represents the input of numero pagina.
	 */	
	private static final String RESULT_PAGE   = "resultPage";
	
	/**
	 * constant that represents the input of cantidad de filas por pagina
	 */	
	private static final String ROWS_PAGE   = "rowsPage";
	
	/*End of variable that holds the input parameters */
	
	/*Start of variable that holds the output parameters */
	/**
	 * constant that represents the name of the ipout stockSerializedUnitItemList to be sent as output of the rule.
	 */	
	private static final String STOCK_SERIALIZED_UNIT_ITEM_LIST   = "stockSerializedUnitItemList";
	
	/**
	 * constant that represents the name of the output page count.
	 */	
	private static final String PAGE_COUNT   = "pageCount";
	/*End of variable that holds the output parameters */

	/**
	 * Perform the needed processes to obtain the central stock information of the serialized units.
	 * @param context The received context containing the parameters to search the central stock information.
	 * @return always null; the result stock information is put into the context.
	 * @throws BcException When a problem occurs during the processing or a business error.
	 */
	public String doIt( Context context ) 
	{
				
		// Every filter code is optional, so any of them may reach the DAO as null; the paging
		// values have Integer type checks only.
		new ContextAssertions( context ) 
		/* assert the input parameters*/
			.mandatory(STOCK_SEARCH_OPTION, String.class)
			.optional(ITEM_CODE, String.class)
			.optional(STORE_CODE, String.class)
			.optional(LOCATION_CODE, String.class)
			.optional(REVENUE_CENTER_CODE, String.class)
			.optional(ITEM_INVENTORY_STATE_CODE, String.class)
			.optional(LOOK_FOR_DISABLED, Boolean.class)
			.optional(ROWS_PAGE, Integer.class)
			.optional(RESULT_PAGE, Integer.class);
						
		String stockSearchOption 	= null;
		String itemCode 			= null;
		String storeCode 			= null;
		String locationCode 		= null;
		String revenueCenterCode 	= null;
		String itemInventoryStateCode = null;
		Boolean lookForDisabled 	= false;
			
		
		// Only "CENTRAL" and "DISTRIBUTION_CENTER" are handled; any other option returns null and
		// puts nothing into the context.
		stockSearchOption 	= (String) context.get( STOCK_SEARCH_OPTION );
		//verify option central stock search
		if( stockSearchOption.equals("CENTRAL") || stockSearchOption.equals("DISTRIBUTION_CENTER"))
		{
			Integer rowsPage = null;
			Integer resultPage = null;
			
			// Paging falls back to the defaults stored in the context under "defaultRowsPage" and
			// "defaultResultPage". If those are also missing, null reaches the DAO.
			if( context.get( ROWS_PAGE ) == null )
			{
				rowsPage = (Integer) context.get( DEFAULT_ROWS_PAGE );
			}
			else
			{
				rowsPage = (Integer) context.get( ROWS_PAGE );
			}
			if( context.get( RESULT_PAGE ) == null )
			{
				resultPage = (Integer) context.get( DEFAULT_RESULT_PAGE );
			}
			else
			{
				resultPage = (Integer) context.get( RESULT_PAGE );
			}						
			itemCode = (String) context.get( ITEM_CODE );
			storeCode = (String) context.get( STORE_CODE );
			locationCode = (String) context.get( LOCATION_CODE );
			revenueCenterCode = (String) context.get( REVENUE_CENTER_CODE );
			itemInventoryStateCode = (String) context.get( ITEM_INVENTORY_STATE_CODE );
			if( context.get( LOOK_FOR_DISABLED ) != null )
			{
				lookForDisabled = (Boolean) context.get( LOOK_FOR_DISABLED );
			}
				
				
			// Absent codes show up as "NULO" in the log instead of "null".
			logger.debug( "itemCode " + (( itemCode != null ) ? itemCode  : "NULO" ));
			logger.debug( "storeCode " + (( storeCode != null ) ? storeCode  : "NULO" ));
			logger.debug( "locationCode " + (( locationCode != null ) ? locationCode  : "NULO" ));
			logger.debug( "revenueCenterCode " + (( revenueCenterCode != null ) ? revenueCenterCode  : "NULO" ));				
			logger.debug( "itemInventoryStateCode " + (( itemInventoryStateCode != null ) ? itemInventoryStateCode : "NULO" ));
			logger.debug( "lookForDisabled " + lookForDisabled);
			// The catch only rethrows the same BcException, so behaviour is as if the call were
			// made without it.
			try 
			{
					checkInvetoryItemStock( context, itemCode, storeCode, locationCode, revenueCenterCode, 
														 itemInventoryStateCode, lookForDisabled, stockSearchOption, resultPage,
														 rowsPage );
			}
			catch( BcException exec )
			{
					throw exec;
			}
		
		}
		return null;
	}
		
	/**
	 *	Find the stock serialized units central  parameterized
	 *	@param context, Context that contains the parameters to search the unique information
	 *	@param itemCode itemCode to be found
	 *	@param storeCode store code  to be found
	 *	@param locationCode location code to be found
	 *	@param revenueCenterCode revenue center code to be found
	 *	@param itemInventoryStateCode itemInventoryStatet to be found
	 *	@param lookingForDisable flag passed to the serialized unit search
	 *	@param stockSearchOption option value of search
	 *	@param resultPage the number of the result page to select
	 *	@param rowsPage the number of rows per page
	 * @throws BcException, When no serialized units are found.
	 */
	private void checkInvetoryItemStock( Context context, 
												String itemCode, 
												String storeCode, 
												String locationCode,
												String revenueCenterCode,
												String itemInventoryStateCode,
						 						Boolean lookingForDisable,
						 						String stockSearchOption,
						 						Integer resultPage,
						 						Integer rowsPage ) throws BcException
	{
		ArrayList result = new ArrayList();
		ISerializedUnitDAO serializedUnitDAO = (ISerializedUnitDAO) DaoFactory.create( ISerializedUnitDAO.class );
		logger.debug( "call findByParameterListCodes" );
		
		// The DAO returns a two-element array: index 0 is the list of serialized units and index 1
		// is the page count.
		Object[] resultSearch = serializedUnitDAO.findByInventoryItemCodes( 	itemCode,
															   					storeCode,
															   					locationCode,
															   					revenueCenterCode,
															   					itemInventoryStateCode,
	  			     									                  		lookingForDisable,
	  			     									                  		resultPage,
	  			     									                  		rowsPage );
		
		List serializedUnits = null;
		
		// The page count is put into the context before the empty check, so it is set even when
		// the rule then fails with 10325.
		if( resultSearch != null )
		{			
			serializedUnits = (List) resultSearch[0];			
			context.put( PAGE_COUNT, resultSearch[1] );
		}
				
		// A null array or a null list raises 10325. An empty list does not raise anything and
		// leaves "stockSerializedUnitItemList" unset.
		if ( serializedUnits == null ) 
		{
			throw BcBusinessExceptionFactory.create( ErrorCodes.GENERAL_STOCK_NOT_AVAIBLE );
		} 
		logger.debug( "serializedUnits.size --> " + serializedUnits.size());
		
		for(Iterator it = serializedUnits.iterator(); it.hasNext();)
		{
			SerializedUnit  serializedUnit = (SerializedUnit) it.next();
			// Null entries are skipped. The same list object is put again after every add, so the
			// context ends up with all non-null units. If every entry is null the key is never
			// set.
			if( serializedUnit != null )
			{
				result.add( serializedUnit );
				if(result != null )
				{
					context.put( STOCK_SERIALIZED_UNIT_ITEM_LIST, result);
				}
			}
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
