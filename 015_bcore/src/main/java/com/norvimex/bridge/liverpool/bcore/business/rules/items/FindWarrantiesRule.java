/*
 * For each item in itemList, looks up warranties for the context's itemCode, loads the item with
 * that code as the warranty parent, and prices each warranty as a percentage of that parent's
 * price. The parent is stored under warrantyParentItem and the warranty list under warratiesList.
 * Each pass replaces both keys, so after the loop they hold the result for the last item. An empty
 * itemList leaves both keys untouched.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.daos.IWarrantyLiverpoolDAO;
import com.norvimex.bridge.liverpool.bcore.entities.WarrantyLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Selección de Sku de Garantia en Factura
 */
public class FindWarrantiesRule extends BusinessAbstractRule {

    protected String doIt(Context context) {

        List itemList = (ArrayList) context.get("itemList");
        for(int i=0;i<itemList.size();i++) {
            ItemLiverpool itemLiverpool = (ItemLiverpool) itemList.get(i);

            String itemCode = (String)context.get("itemCode");

            IWarrantyLiverpoolDAO warrantyDAO =
                (IWarrantyLiverpoolDAO) DaoFactory.create(IWarrantyLiverpoolDAO.class);

                // The DAO receives both the code and the current item; a null or empty result
                // skips pricing but is still stored below.
                List resultList = warrantyDAO.getWarrantyByItemCode(itemCode, itemLiverpool);

                if (resultList!= null && resultList.size() > 0) {
                   // obtener el padre del obtenido
                   IItemDAO itemDao =(IItemDAO)DaoFactory.create(IItemDAO.class);
                   ItemLiverpool item = (ItemLiverpool) itemDao.findByCode(itemCode);
                   context.put("warrantyParentItem",item);

                   DecimalNumber priceWarranty = null;
                   Iterator iter = resultList.iterator();
                   while(iter.hasNext()) {
                       WarrantyLiverpool warranty = (WarrantyLiverpool) iter.next();
                       priceWarranty = new DecimalNumber(DecimalNumber.ZERO);
                       // Warranty price = parent price x percentage / 100, so a price of 1500 with
                       // a 10 percent warranty gives 15000 / 100 = 150.
                       priceWarranty = item.getPrice().newScale().mul(warranty.getPercentage());
                       priceWarranty = priceWarranty.div(DecimalNumber.HUNDRED);
                       warranty.setPriceWarranty(priceWarranty);
                       // The parent's unit price is kept on each warranty next to the computed
                       // price.
                       warranty.setItemPrice(item.getPrice());
                   }
                }
                context.put("warratiesList", resultList);
        }
        return null;
    }
}
