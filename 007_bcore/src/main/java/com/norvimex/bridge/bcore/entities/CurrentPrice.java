/*
 * Resolves an item's selling price for one store through a fixed fallback chain. An instance is
 * built inside the package with the item and store. The optional special and default list numbers
 * are then set through chained setters that return the same object, and get() is called last. Each
 * list lookup looks for a current BusinessUnitGroupItem and reads its ItemSellingPrices, taking
 * the current retail amount before the permanent one. A null at any step moves on to the next
 * source.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class CurrentPrice {
    private final Item item;
    private final Integer storeId;
    /**
     * Both stay null unless the chained setters are called. A null number makes its lookup return
     * null, so that step is skipped.
     */
    private Integer defaultListNumber, specialListNumber;
    // Orders by selling price list number, highest first.
    private static final Comparator businessUnitGroupComparator = new Comparator() {
        public int compare(Object businessUnitGroupItemA, Object businessUnitGroupItemB) {
            return ((BusinessUnitGroupItem) businessUnitGroupItemB).getSellingPriceListNumber().compareTo(
                    ((BusinessUnitGroupItem) businessUnitGroupItemA).getSellingPriceListNumber()
            );
        }
    };

    CurrentPrice(Item item, Integer storeId) {
        this.item = item;
        this.storeId = storeId;
    }

    public CurrentPrice forCustomerSpecialList(Integer specialListNumber) {
        this.specialListNumber = specialListNumber;
        return this;
    }

    public CurrentPrice withDefaultList(Integer defaultListNumber) {
        this.defaultListNumber = defaultListNumber;
        return this;
    }

    /**
     * Order of precedence: special list, then current promotional price, then default list, then
     * best list for the store, then the item's base price. For example, with special list 4 that
     * has no current entry, an active promotion and default list 2, the promotional price is
     * returned and list 2 is never read.
     */
    public DecimalNumber get() {
        DecimalNumber specialPrice = getListPriceForSellingPriceNumber(specialListNumber);
        if (specialPrice != null) return specialPrice;

        if (item.isPromotionalPriceCurrent()) return item.getPromotionalPrice();

        DecimalNumber defaultPrice = getListPriceForSellingPriceNumber(defaultListNumber);
        if (defaultPrice != null) return defaultPrice;

        defaultPrice = getListPriceForStore();
        if (defaultPrice != null) return defaultPrice;

        return item.getPrice();
    }

    private DecimalNumber getListPriceForSellingPriceNumber(Integer idSellingPrice) {
        BusinessUnitGroupItem bugi = getBusinessUnitGroupItemById(idSellingPrice);
        return getListPrice(bugi);
    }

    private DecimalNumber getListPriceForStore() {
        BusinessUnitGroupItem bugi = getBusinessUnitGroupItemByStore(storeId);
        DecimalNumber defaultPrice = getListPrice(bugi);
        return defaultPrice;
    }

    private BusinessUnitGroupItem getBusinessUnitGroupItemById(Integer idSellingPrice) {
        if (item.getBusinessUnitGroupItems() != null && idSellingPrice != null) {
            for(Iterator iterator = item.getBusinessUnitGroupItems().iterator(); iterator.hasNext();) {
                BusinessUnitGroupItem bugi = (BusinessUnitGroupItem)iterator.next();
                // The first current entry in list order wins, and that order may already have been
                // changed by the sort in getBusinessUnitGroupItemByStore.
                if(bugi.isCurrent() && bugi.getSellingPriceListNumber().equals(idSellingPrice))
                {
                    return bugi;
                }
            }
        }
        return null;
    }

    private BusinessUnitGroupItem getBusinessUnitGroupItemByStore(Integer idStore){
        if(item.getBusinessUnitGroupItems() != null && idStore != null)
        {
            // Sorts the item's own list in place, highest list number first, so the order changes
            // for later lookups as well. Every entry must have a non-null list number for
            // compareTo to work.
            Collections.sort(item.getBusinessUnitGroupItems(), businessUnitGroupComparator);
            for(Iterator iterator = item.getBusinessUnitGroupItems().iterator(); iterator.hasNext();)
            {
                BusinessUnitGroupItem bugi = (BusinessUnitGroupItem)iterator.next();
                // An entry with no store applies to every store. For example, with entries list 5
                // for store 9, list 3 for store 7 and list 1 with no store, a lookup for store 7
                // skips list 5 and returns list 3.
                if(bugi.isCurrent()&&(bugi.getStore()==null||(bugi.getStore().getId().equals(idStore))))
                {
                    return bugi;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when there is no entry, no price record, or neither price is enabled, so the
     * caller moves on to the next source.
     */
    private DecimalNumber getListPrice(BusinessUnitGroupItem bugi) {
        if (bugi == null) {
            return null;
        }
        ItemSellingPrices isp = bugi.getItemSellingPrices();
        if (isp == null) {
            return null;
        }
        if (isp.isCurrentPriceEnabled()) {
            return isp.getCurrentSaleUnitRetailPriceAmount();
        }
        if (isp.isPermanentPriceEnabled()) {
            return isp.getPermanentSaleUnitRetailPriceAmount();
        }
        return null;
    }
}
