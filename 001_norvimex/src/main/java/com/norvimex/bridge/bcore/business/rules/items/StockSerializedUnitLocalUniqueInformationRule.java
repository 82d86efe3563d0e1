/*
 * Looks up one page of serialized units held in local stock for a single inventory item and writes
 * them into the rule context. doIt validates the context types, then acts only when
 * stockSearchOption is "LOCAL" and searchStockXLocalByUniqueKey is true. It turns the item, store,
 * location, revenue center and inventory state codes into ids through their DAOs, one after
 * another. checkInvetoryItemDefaultStock then queries the serialized unit DAO with those ids and
 * stores the page count and the unit list in the context. The rule always returns null when it
 * finishes; every failure is a business exception.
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
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IItemInventoryStateDAO;
import com.norvimex.bridge.bcore.daos.ILocationDAO;
import com.norvimex.bridge.bcore.daos.IRevenueCenterDAO;
import com.norvimex.bridge.bcore.daos.ISerializedUnitDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.ItemInventoryState;
import com.norvimex.bridge.bcore.entities.Location;
import com.norvimex.bridge.bcore.entities.RevenueCenter;
import com.norvimex.bridge.bcore.entities.SerializedUnit;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class StockSerializedUnitLocalUniqueInformationRule extends BusinessAbstractRule implements Rule {

    private static final Logger logger = LoggerFactory.getLogger(StockSerializedUnitLocalUniqueInformationRule.class);

    /**
     * These constants are context keys, not page sizes. The paging values stored under these keys
     * are used when the caller supplies no rowsPage or resultPage.
     */
    public static final String DEFAULT_ROWS_PAGE      = "defaultRowsPage";
    public static final String DEFAULT_RESULT_PAGE    = "defaultResultPage";

    /**
     * Results go only into the context ("pageCount", "stockSerializedUnitItemList"); the return
     * value is null on every path that does not throw.
     */
    public String doIt(Context ctx) {
        // The location code is declared and later read under the key "localtionCode", so callers
        // must put it under exactly that key or it is treated as absent.
        new ContextAssertions(ctx)
       .mandatory("stockSearchOption", String.class)
       .mandatory("searchStockXLocalByUniqueKey", Boolean.class)
       .optional("itemCode", String.class)
       .optional("storeCode", String.class)
       .optional("localtionCode", String.class)
       .optional("revenueCenterCode", String.class)
       .optional("itemInventoryStateCode", String.class)
       .optional("lookForDisabled", Boolean.class)
       .optional("generalStock", Boolean.class)
       .optional("searchStockXErpMessage",String.class)
       .optional("rowsPage", Integer.class)
       .optional("resultPage", Integer.class);

      String itemCode = null;
      Integer itemId = null;
   	  String storeCode = null;
   	  Integer storeId = null;
   	  String localCode = null;
   	  Integer localId = null;
   	  String revCenterCode = null;
   	  Integer revCenterId = null;
   	  String itemInvStatCode = null;
   	  Integer itemInvStatId = null;
      String  erpError = null;
      // Stays FALSE unless the context holds a non-null lookForDisabled value.
      Boolean lookForDisabled = Boolean.FALSE;
      String stockSearchOption = (String) ctx.get("stockSearchOption");
      ItemInventoryState itemInventory = null;
      // Any option other than "LOCAL" skips all work and leaves the context unchanged.
      if(stockSearchOption.equals("LOCAL")){
          Boolean searchStockXLocalBy = (Boolean)ctx.get("searchStockXLocalByUniqueKey");
          // The fallback can itself be null when neither key is present; the null is passed
          // through to the DAO unchanged.
          Integer rowsPage = ctx.get("rowsPage") == null ? (Integer) ctx.get(DEFAULT_ROWS_PAGE) : (Integer) ctx.get("rowsPage");
          Integer resultPage = ctx.get("resultPage") == null ? (Integer) ctx.get(DEFAULT_RESULT_PAGE) : (Integer) ctx.get("resultPage");
          // Unboxing a mandatory Boolean; false means no lookup is done at all.
          if(searchStockXLocalBy){
             itemCode = (String) ctx.get("itemCode");
             storeCode = (String) ctx.get("storeCode");
             localCode = (String) ctx.get("localtionCode");
             revCenterCode  = (String) ctx.get("revenueCenterCode"); 
             itemInvStatCode = (String) ctx.get("itemInventoryStateCode");
             erpError = (String) ctx.get("searchStockXErpMessage");
             if(ctx.get("lookForDisabled") != null) {
            	 lookForDisabled = (Boolean) ctx.get("lookForDisabled");
             }
             logger.debug("itemCode --> " + itemCode);
             logger.debug("storeCode --> " + storeCode);
             logger.debug("locationCode --> " + localCode);
             logger.debug("revenueCenterCode --> " + revCenterCode);
             logger.debug("itemInventoryStateCode --> " + itemInvStatCode);
             logger.debug("message --> " + erpError);
             logger.debug("lookForDisabled " +lookForDisabled);
             // Codes are checked and resolved in a fixed order: item, store, location, revenue
             // center, inventory state. The first code that is missing or unknown stops the rule,
             // and later codes are never looked up. For example, a valid itemCode with a null
             // storeCode finds the item, then fails with VALIDATE_FILED_REQUIRED for the store.
             if (itemCode == null) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.VALIDATE_FILED_REQUIRED).
                                                                          arg(Messages.get("error.field.ITEM_CODE"));
             }

              IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
              // An unknown code yields null here, which becomes GENERIC_NOT_FOUND carrying the
              // entity label and the code as given.
              Item item = (Item) itemDAO.findByCode(itemCode);

              if (item == null) {
                  throw BcBusinessExceptionFactory.create(ErrorCodes.GENERIC_NOT_FOUND).
                                                                    arg(Messages.get("error.service.entity.ITEM")).
                                                                    arg(itemCode);
              }
              itemId = item.getId();
              if (storeCode == null) {
                 throw BcBusinessExceptionFactory.create(ErrorCodes.VALIDATE_FILED_REQUIRED).
                                                                           arg(Messages.get(
                                                                                   "error.field.STORE_CODE"));
              }
              IStoreDAO storeDAO = (IStoreDAO) DaoFactory.create(IStoreDAO.class);
              // Stores are resolved through getStoreByCode, which returns the retail model Store
              // type rather than a bcore entity.
              Store store = storeDAO.getStoreByCode(storeCode);
              if (store == null) {
                 throw BcBusinessExceptionFactory.create(ErrorCodes.GENERIC_NOT_FOUND).
                                                                    arg(Messages.get("error.service.entity.STORE")).
                                                                    arg(storeCode);
              }
              storeId = store.getId();
              if (localCode == null) {
            	  throw BcBusinessExceptionFactory.create(ErrorCodes.VALIDATE_FILED_REQUIRED).
                  arg(Messages.get("error.field.LOCATION_CODE"));
              }
              ILocationDAO locationDAO = (ILocationDAO) DaoFactory.create(ILocationDAO.class);
              Location local = locationDAO.findByCode(localCode);
              if (local == null) {
                  throw BcBusinessExceptionFactory.create(ErrorCodes.GENERIC_NOT_FOUND).
                                                                    arg(Messages.get("error.service.entity.LOCATION")).
                                                                    arg(localCode);
              }
              localId = local.getId();
              if (revCenterCode == null) {
            	  throw BcBusinessExceptionFactory.create(ErrorCodes.VALIDATE_FILED_REQUIRED).
                  arg(Messages.get("error.field.REVENUE_CENTER_CODE"));
              }
              IRevenueCenterDAO revCenterDAO = (IRevenueCenterDAO)DaoFactory.create(IRevenueCenterDAO.class);
              RevenueCenter revcenter = revCenterDAO.findByCode(revCenterCode);
              if (revcenter == null) {
                  throw BcBusinessExceptionFactory.create(ErrorCodes.GENERIC_NOT_FOUND).
                                                                    arg(Messages.get("error.service.entity.REVENUE_CENTER")).
                                                                    arg(revCenterCode);
              }
              revCenterId = revcenter.getId();
              if (itemInvStatCode == null) {
            	  throw BcBusinessExceptionFactory.create(ErrorCodes.VALIDATE_FILED_REQUIRED).
                  arg(Messages.get("error.field.ITEM_INVENTORY_STATE_CODE"));
              }
              // itemInventory is kept in the method-level variable declared earlier; only its id
              // is passed on.
              IItemInventoryStateDAO  itemInvStateDAO = (IItemInventoryStateDAO)DaoFactory.create(IItemInventoryStateDAO.class);
              itemInventory = itemInvStateDAO.findByCode(itemInvStatCode);
              if (itemInventory == null) {
                  throw BcBusinessExceptionFactory.create(ErrorCodes.GENERIC_NOT_FOUND).
                                                                    arg(Messages.get("error.service.entity.ITEM_INVENTORY_STATE")).
                                                                    arg(itemInvStatCode);
              }
            	 itemInvStatId = itemInventory.getId();
                 // generalStock defaults to false when absent; true is rejected inside the helper
                 // with GENERAL_STOCK_NOT_ALLOWED.
                 boolean generalStock = ctx.get("generalStock") != null ? (Boolean)ctx.get("generalStock") : false;
                 // A BcException from the helper is rethrown unchanged, so it reaches the caller
                 // of doIt as is.
                 try {
                	 checkInvetoryItemDefaultStock( ctx,itemId,storeId,localId,revCenterId,itemInvStatId
                			 						,lookForDisabled,generalStock,erpError,stockSearchOption,resultPage,rowsPage);
                 } catch (BcException exec) {
	                         throw exec;
                 }
            }
          }
         return null;
    }
    
    /**
     * Searches the serialized units of the inventory item in local stock and puts them,
     * preceded by the ERP message if any, in the context.
     *
     * @param context rule context.
     * @param generalStock whether the search is for general stock, which is not allowed here.
     * @throws BcException
     */
    private void checkInvetoryItemDefaultStock(Context context, Integer itemId,Integer storeId,Integer locationId,
    		Integer revenueCenterId, Integer itemInventoryStateId, Boolean lookForDisabled,
    		boolean generalStock,String message, String stockSearchOption, Integer resultPage, Integer rowsPage) throws BcException {
        // The general stock case is refused before any DAO is created or queried.
        if (!generalStock) {
            ArrayList result = new ArrayList();
            // A non-empty ERP message becomes the first element, so the published list can hold a
            // String followed by SerializedUnit objects; readers must check the first element's
            // type.
            if (message != null && message.length() > 0) {
            	result.add(message);
            }
            ISerializedUnitDAO serializedUnitDAO = (ISerializedUnitDAO) DaoFactory.create(ISerializedUnitDAO.class);
            logger.debug("call findByUniqueInventoryItem");
            logger.debug("itemId --> " + itemId);
            logger.debug("storeId --> " + storeId);
            logger.debug("locationId --> " + locationId);
            logger.debug("revenueCenterId --> " + revenueCenterId);
            logger.debug("itemInventoryStateI --> " + itemInventoryStateId);
            // The DAO returns an array whose element 0 is the unit list and element 1 is the page
            // count, given the resolved ids and the paging values.
            Object[] resultSearch = serializedUnitDAO.findByInventoryItemIds(itemId, storeId, locationId, 
            								revenueCenterId, itemInventoryStateId, lookForDisabled, resultPage, rowsPage);
            List serializedUnits = null;
            // When the DAO returns null, "pageCount" is not written and serializedUnits stays
            // null, which leads to the exception below.
            if(resultSearch != null) {
            	serializedUnits = (List)resultSearch[0];
            	context.put("pageCount", resultSearch[1]);
            }
            // An empty list is not an error: the loop adds nothing, and
            // "stockSerializedUnitItemList" is never put. The context keeps any earlier value
            // under that key, or none.
            if (serializedUnits == null) {
            	 throw BcBusinessExceptionFactory.create(ErrorCodes.GENERAL_STOCK_NOT_AVAIBLE);
            }

            logger.debug("serializedUnits.size --> " + serializedUnits.size());
            // Null elements are skipped. The same list object is put again after each non-null
            // unit, so the context ends up holding the full list. For example, units [u1, null,
            // u2] with a message give [message, u1, u2].
            for (Iterator i = serializedUnits.iterator(); i.hasNext();) {
                SerializedUnit serializedUnit = (SerializedUnit) i.next();
                if (serializedUnit != null) {
                    result.add(serializedUnit);
                    if (result != null) {
                        context.put("stockSerializedUnitItemList", result);
                    }
                }
            }
        } else {
        	// Reached only when generalStock is true.
        	throw BcBusinessExceptionFactory.create(ErrorCodes.GENERAL_STOCK_NOT_ALLOWED);
        }
    }


    /**
     * Retrieves the default remote services provider.
     * 
     * @return default remote services provider.
     */
    protected IRemoteServicesProvider getProvider() {
        // Resolves the provider through the static RemoteServices lookup with the DEFAULT key; it
        // is protected, so subclasses can supply a different provider.
        return RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
    }
}
