/*
 * Immutable request for the stock of one item, shaped like ConsultStockEvent but naming the
 * location by code and choosing the kind of stock with an Integer from StockTypes instead of a
 * boolean.
 */
package com.norvimex.bridge.pos.stock.events;

import com.norvimex.bridge.mvp.Event;

public class ConsultStockItemEvent extends Event {

    private String code;
    private String branch;
    private String locationCode;
    private String revenueCenterCode;
    private String itemInventoryStateCode;
    private Integer pageNumber;
    private Integer itemsPerPage;
    private Integer stockType;

    /**
     * Values are kept as passed, with no range or null check, so stockType may hold a number
     * outside the StockTypes constants.
     */
    public ConsultStockItemEvent(String code, String branch, String locationCode,
            String revenueCenterCode, String itemInventoryStateCode, Integer pageNumber,
            Integer itemsPerPage, Integer stockType) {
        this.code = code;
        this.branch = branch;
        this.locationCode = locationCode;
        this.revenueCenterCode = revenueCenterCode;
        this.itemInventoryStateCode = itemInventoryStateCode;
        this.pageNumber = pageNumber;
        this.itemsPerPage = itemsPerPage;
        this.stockType = stockType;
    }

    public String getCode() {
        return code;
    }

    public String getBranch() {
        return branch;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public String getRevenueCenterCode() {
        return revenueCenterCode;
    }

    public String getItemInventoryStateCode() {
        return itemInventoryStateCode;
    }

    public Integer getItemsPerPage() {
        return itemsPerPage;
    }

    public Integer getPageNumber() {
        return pageNumber;
    }

    public Integer getStockType() {
        return stockType;
    }

    /**
     * Each constant is its own Integer built with new, so match a stockType against these
     * constants with equals rather than ==, which compares identity.
     */
    public static class StockTypes {
        public static final Integer STORE_STOCK = new Integer(1);
        public static final Integer OTHER_STORE_STOCK = new Integer(2);
        public static final Integer CDI_STOCK = new Integer(3);
    }

}
