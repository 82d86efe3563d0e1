/*
 * Shared base for rules that send items to the promotion engine. calculateRightPrice recomputes an
 * extended price from the remaining quantity and the discount totals, and addItem turns an item
 * plus its line data into an "item" request line. Subclasses add the returned line to the context
 * and keep track of the sequence themselves.
 */
package com.norvimex.bridge.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IRequestLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.util.AlgorithmsUtils;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.MerchandiseHierarchyGroup;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.Map;

public abstract class AddItemPromoRule extends BusinessAbstractRule implements Rule {

    /**
     * Multiplies unit price by remaining quantity, then subtracts both discount totals when
     * exactly one of returned or void is set and adds them otherwise; with price 10, quantity 3,
     * discounts 2 and 1, a plain sale gives 33 and a return that is not voided gives 27.
     */
    protected DecimalNumber calculateRightPrice(DecimalNumber actualUnitPrice, DecimalNumber remainingQuantity, DecimalNumber discountAmntTotal, DecimalNumber discountPerTotal, boolean isReturned, boolean isVoid) {
      DecimalNumber extPriceCorrecto;

      extPriceCorrecto = actualUnitPrice.mul(remainingQuantity);

      if (( isReturned && !isVoid) || (!isReturned && isVoid)) {
          extPriceCorrecto = extPriceCorrecto.sub(discountAmntTotal);
          extPriceCorrecto = extPriceCorrecto.sub( discountPerTotal);
      } else {
          extPriceCorrecto = extPriceCorrecto.add(discountAmntTotal);
          extPriceCorrecto = extPriceCorrecto.add(discountPerTotal);
      }
      return extPriceCorrecto;
    }

    /**
     * Each attribute is added only when its terminal option flag is set or its value is present;
     * nothing is added to the context here.
     */
    protected IRequestLine addItem(IContext context, IItem item,  DecimalNumber actualUnitPrice, DecimalNumber magnitude, Map promoAtt, TerminalOptions to, String qty, DecimalNumber xprice, Integer storeId, Integer itemSellingPriceNumber) throws PromoClientException {
        IRequestLine promo = context.getNewLine("item");
        if (to.getPromoItemCode()){
            promo.addAttribute("code", item.getInternalCode());
        }

        // Without an actual price, the store's current price is looked up through the customer's
        // special list, then the default list; if none is found no "unitprice" is sent.
        if (actualUnitPrice != null) {
            promo.addAttribute("unitprice", actualUnitPrice.toString());
        } else {
            Integer defaultSellingPriceNumber = AlgorithmsUtils.getDefaultSellingPriceNumber();
            DecimalNumber currentPrice = item.getCurrentPrice(storeId).forCustomerSpecialList(itemSellingPriceNumber).withDefaultList(defaultSellingPriceNumber).get();
            if (currentPrice != null) {
                promo.addAttribute("unitprice", currentPrice.toString());
            }
        }

        // Sent as an absolute value, so an extended price of -12.50 goes out as 12.50.
        if (to.getPromoItemXPrice() && xprice != null) {
            promo.addAttribute("xprice", xprice.abs().toString());
        }

        // A null quantity is sent as "0" so the attribute is present whenever the flag is on.
        if (to.getPromoItemQty()) {
            if (qty != null) {
                promo.addAttribute("qty", qty);
            } else {
                promo.addAttribute("qty", "0");
            }
        }

        // one "levelN" attribute per hierarchy level, walking up from the item's group
        MerchandiseHierarchyGroup mGroup = item.getHierarchyGroup();
        // For a group at level 3 this sends level3 with the group's code, level2 with its parent's
        // and level1 with the grandparent's; a parent must exist for each level above 1.
        if ((mGroup != null) && (mGroup.getLevel() != null) && (mGroup.getLevel().getLevel() != null)) {
            int nivel = mGroup.getLevel().getLevel();
            String level = "level";
            for (int index = nivel; index > 0; --index) {
                promo.addAttribute(level + index, mGroup.getCode().toString());
                if (index > 1) {
                    mGroup = mGroup.getParent();
                }
            }
        }

        // Sent as "0" when missing, so the attribute is always present.
        if (magnitude != null) {
            promo.addAttribute("magnitude", magnitude.toString());
        } else {
            promo.addAttribute("magnitude", "0");
        }

        // Only checked for null, unlike the other flags, and its value is sent as given.
        if (to.getPromoItemDiscountable() != null){
            promo.addAttribute("discountable", to.getPromoItemDiscountable().toString());
        }
        if (to.getPromoItemBrand() && item.getBrand() != null){
            promo.addAttribute("brand", item.getBrand().getName().toString());
        }
        if (to.getPromoItemSupplier() && item.getSupplier() != null){
            promo.addAttribute("supplier", item.getSupplier().getCode().toString());
        }

        // extra promo attributes of the line
        Iterator claves = promoAtt.keySet().iterator();
        // Line promo attributes are added last; each key and value must be non-null, since
        // toString is called on both.
        while (claves.hasNext()) {
            Object key = claves.next();
            Object value = promoAtt.get(key);
            promo.addAttribute(key.toString(),
                value.toString());
        }
        return promo;
    }

}
