package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.daos.IItemTypeDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.ItemIVAType;
import com.norvimex.bridge.bcore.entities.ItemType;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.daos.ICanastaDAO;
import com.norvimex.bridge.liverpool.bcore.daos.IVatLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.Canasta;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class SellCanastaRule extends BusinessAbstractRule {

    private Logger logger = Logger.getLogger(SellCanastaRule.class);

    /**
     * Requires a context item marked as a basket. The quantity must be whole, each component is
     * resolved by SKU, and a positive basket total replaces both the item price and the context
     * itemPrice. Returns null unless a business exception is thrown.
     */
    protected String doIt(Context context) {

        new ContextAssertions(context)
                .optional("itemCode", String.class);

        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

        ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        // saleFromWeb is computed first because the VAD check takes it as input.
        boolean saleFromWeb = Util.isSuburbiaTerminal(context, terminalDAO);
        boolean isVADTerminal = false;

        // Errors while classifying the terminal are only logged and leave isVADTerminal false.
        try {
            if (Util.isTerminalVad(context, storeOptions, saleFromWeb)) {
                isVADTerminal = true;
            } else {
                if (Util.isWebTerminal(context, terminalDAO)) {
                    isVADTerminal = true;
                }
            }

        } catch (Throwable t) {
            logger.error("Error process terminal:" + t, t);
        }

        // Web sales return here, before the quantity check and the basket expansion.
        if (saleFromWeb)
            return null;

        ItemLiverpool item = (ItemLiverpool) context.get("item");
        Canasta canasta = null;

        if ((item != null) && (item.isCanasta())) {
            //Validación de que la cantidad del articulo canasta no sea fraccionario/ debe ser entero
            if (context.get("itemQty") != null) {
                // The fractional part must be zero. For example, 2.5 leaves 0.5 and throws
                // INVALID_QUANTITY, while 3.0 leaves 0 and passes. An absent quantity skips the
                // check.
                double qty = ((DecimalNumber) context.get("itemQty")).doubleValue();
                double qtyAux = qty - (int) qty;
                if (qtyAux > 0)
                    throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_QUANTITY);
            }

            IItemDAO itemDAO = (IItemDAO) DaoFactory.create(IItemDAO.class);
            ICanastaDAO canastaDao = (ICanastaDAO) DaoFactory.create(ICanastaDAO.class);
            String storeCode = (String) context.get("storeCode");
            String itemCode = (String) context.get("itemCode");
            List items = new ArrayList();

            try {
                // Any failure here is logged and clears the canasta, so the null check below
                // raises error 51208 for a missing canasta or a failed expansion.
                canasta = canastaDao.getCanasta(itemCode);

                // Every component gets an item attached. SKUs not found in the item table are
                // built from the basket's own quantity and price.
                for (Iterator i = canasta.getItemsCanastas().iterator(); i.hasNext(); ) {
                    Canasta.ItemCanasta itemCanasta = (Canasta.ItemCanasta) i.next();
                    ItemLiverpool itemLiverpoolCanasta = (ItemLiverpool) itemDAO.findByCode(itemCanasta.getSku());
                    if (itemLiverpoolCanasta == null) {
                        itemLiverpoolCanasta = createItem(itemCanasta.getSku(), itemCanasta.getCantidad(), itemCanasta.getPrice(), storeOptions, storeCode, isVADTerminal);
                    }
                    itemCanasta.setItemLiverpool(itemLiverpoolCanasta);
                    items.add(itemCanasta);
                }
                item.setCanastaItems(items);

                // A missing or zero total keeps the price already set on the item.
                if (canasta.getTotalAmount() != null && canasta.getTotalAmount().greater(DecimalNumber.ZERO)) {
                    item.setPrice(canasta.getTotalAmount());
                    context.put("itemPrice", canasta.getTotalAmount());
                }

            } catch (Exception ex) {
                logger.error("Error cansta: " + ex, ex);
                canasta = null;
            }

            if (canasta == null) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CANASTA);
            }
        }
        return null;
    }

    /**
     * Builds an item for a SKU that is absent from the item table. The code is left-padded with
     * zeros to ten characters, so "12345" becomes "0000012345". The quantity is cut to an integer,
     * so 2.9 becomes 2. Description, VAT type and item type come from the store options' settings
     * for non-existent items, and the VAT lookup also depends on the store and the VAD flag.
     */
    private ItemLiverpool createItem(String itemCode, double quantity, DecimalNumber price, StoreLiverpoolOptions storeOptions, String storeCode, boolean isVADTerminal) {
        ItemLiverpool itemLiverpool = new ItemLiverpool();
        itemLiverpool.setPrice(price);
        itemLiverpool.setInternalCode(StringUtils.leftPad(itemCode, 10, "0"));
        itemLiverpool.setItemCount(new Integer((int) quantity));
        itemLiverpool.setHierarchyGroup(new MerchandiseHierarchyGroup());
        itemLiverpool.setDescription(storeOptions.getNonExistentDescriptionInput());

        IVatLiverpoolDAO itemIVATypeDAO = (IVatLiverpoolDAO) DaoFactory.create(IVatLiverpoolDAO.class);
        ItemIVAType itemIVP = itemIVATypeDAO.getByCode(storeOptions.getNonExistentItemIvaType(), storeCode, isVADTerminal);
        itemLiverpool.setIvaType(itemIVP);

        IItemTypeDAO itemTypeDAO = (IItemTypeDAO) DaoFactory.create(IItemTypeDAO.class);
        ItemType itemType = itemTypeDAO.getByCode(storeOptions.getNonExistentItemType());
        itemLiverpool.setItemType(itemType);

        return itemLiverpool;
    }
}
