/*
 * Looks up an item's available stock in a store and publishes it in the context as a Stock under
 * "stockItem". doIt checks the types of the item code (required), store code and paging entries,
 * then obtains its DAOs from DaoFactory. It finds the item by code and the store by code. It then
 * asks for the single inventory item matching the item, the store, and the item's location,
 * revenue center and inventory state, excluding disabled records. Each lookup stage sits in its
 * own nested try with its own error code. When no inventory item matches, nothing is put into the
 * context and the rule still returns null.
 */
package com.norvimex.bridge.bcore.business.rules.credit;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IInventoryItemDAO;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IStockItemDAO;
import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.bcore.entities.InventoryItem;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.Stock;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.retailmodel.impl.Store;

import java.text.SimpleDateFormat;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class CreditCustomerInformationRule extends BusinessAbstractRule implements Rule {

    /**
     * Context key whose value is used when "rowsPage" is absent. DEFAULT_RESULT_PAGE plays the
     * same part for "resultPage".
     */
    public static final String DEFAULT_ROWS_PAGE = "defaultRowsPage";
    public static final String DEFAULT_RESULT_PAGE = "defaultResultPage";
    /**
     * Class references for the assertions and DAO creation, loaded on first use through
     * classForName and cached statically.
     */
    static Class integerClass;
    static Class stringClass;
    static Class itemDaoClass;
    static Class stockItemDaoClass;
    static Class storeDaoClass;
    static Class inventoryItemDaoClass;

    public CreditCustomerInformationRule()
    {
    }

    public String doIt(Context context)
    {
        // Only itemCode must be present. storeCode and the paging values may be missing, but when
        // present they must have the stated types.
        new ContextAssertions(context).
                mandatory("itemCode", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).
                optional("storeCode", stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass).
                optional("rowsPage", integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass).
                optional("resultPage", integerClass == null ? (integerClass = classForName("java.lang.Integer")) : integerClass);

        String itemCode = (String) context.get("itemCode");
        String storeCode = (String) context.get("storeCode");

        // Passed as the last lookup argument so disabled inventory records are not matched.
        Boolean lookForDisabled = Boolean.FALSE;

        Integer rowsPage =
                (context.get("rowsPage") == null)?(Integer)context.get(DEFAULT_ROWS_PAGE):(Integer)context.get("rowsPage");

        Integer resultPage =
                (context.get("resultPage") == null)?(Integer)context.get(DEFAULT_RESULT_PAGE):(Integer)context.get("resultPage");


        // The DAO interfaces are resolved through DaoFactory by their interface class.
        IItemDAO itemDao = (IItemDAO) DaoFactory.create(itemDaoClass == null ? (itemDaoClass = classForName("com.norvimex.bridge.bcore.daos.IItemDAO")) : itemDaoClass);
        IStockItemDAO stockItemDao = (IStockItemDAO) DaoFactory.create(stockItemDaoClass == null ? (stockItemDaoClass = classForName("com.norvimex.bridge.bcore.daos.IStockItemDAO")) : stockItemDaoClass);
        try {
            Item item = (Item) itemDao.findByCode(itemCode);
            try {
                IStoreDAO storeDAO = (IStoreDAO) DaoFactory.create(storeDaoClass == null ? (storeDaoClass = classForName("com.norvimex.bridge.bcore.daos.IStoreDAO")) : storeDaoClass);
                // storeCode may be null here, because the assertion marks it optional. The result
                // is dereferenced only on the inventory lookup line, inside the innermost try.
                Store store = storeDAO.getStoreByCode(storeCode);
                try {
                    IInventoryItemDAO inventoryItemDAO = (IInventoryItemDAO) DaoFactory.create(inventoryItemDaoClass == null ? (inventoryItemDaoClass = classForName("com.norvimex.bridge.bcore.daos.IInventoryItemDAO")) : inventoryItemDaoClass);
                    // If the item or store lookup returned null, or the item lacks a location, the
                    // dereferences here throw inside the innermost try, whose catch maps them to
                    // GENERAL_STOCK_NOT_AVAIBLE.
                    InventoryItem inventoryItem = inventoryItemDAO.findByUniqueInventoryItem(item.getId(), store.getId(), item.getLocation().getId(), item.getLocation().getRevenueCenter().getId(), item.getLocation().getItemInventoryState().getId(), lookForDisabled);

                    if(inventoryItem != null){

                        Stock stockResult = new Stock();

                        stockResult.setItemCode(itemCode);
                        stockResult.setItemReservationRequired(item.isStockReservationRequired());
                        // The quantity comes from the inventory item's available unit count. The
                        // update date below comes from the item's last sales price update, not
                        // from the inventory record.
                        stockResult.setQuantityInStock(inventoryItem.getAvailableUnitCount());
                        // Day, month and year, then the time on a 24-hour clock.
                        stockResult.setDateUpdate(new SimpleDateFormat("dd-MM-yyyy HH:mm").format(item.getLastSalesPriceUpdate()));
                        // Marks the result as a search in the local store.
                        stockResult.setStockSearchOption("LOCAL");

                        if (stockResult != null) {
                            context.put("stockItem", stockResult);
                        }
                    }
                    return null;
                } catch (Exception ex) {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.GENERAL_STOCK_NOT_AVAIBLE);
                }
            } catch (Exception ex) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.STORE_CODE_REQUIRED);
            }
        } catch (Exception ex) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_ACCESS_INFORMATION_FAIL);
        }
    }

    // Loads a class by name; a missing class becomes a NoClassDefFoundError.
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
