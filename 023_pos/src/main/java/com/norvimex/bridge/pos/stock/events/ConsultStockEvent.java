/*
 * Immutable request describing a stock lookup: item code, place filters, inventory state, paging
 * and a general-stock flag. The constructor sets each value once, and the getters read it back.
 */
package com.norvimex.bridge.pos.stock.events;

import com.norvimex.bridge.mvp.Event;

public class ConsultStockEvent extends Event {

    private String code;
    private String branch;
    private String local;
    private String revenueCenterCode;
    private String itemInventoryStateCode;
    private Integer pageNumber;
    private Integer itemsPerPage;
    private Boolean generalStock;

    /**
     * Arguments are stored without any check, so any of them may be null. The five String
     * parameters share one type, so passing them in the wrong order still compiles without
     * warning.
     */
    public ConsultStockEvent(String code, String branch, String local, String revenueCenterCode,
            String itemInventoryStateCode, Integer pageNumber, Integer itemsPerPage, Boolean generalStock) {
        this.code = code;
        this.branch = branch;
        this.local = local;
        this.revenueCenterCode = revenueCenterCode;
        this.itemInventoryStateCode = itemInventoryStateCode;
        this.pageNumber = pageNumber;
        this.itemsPerPage = itemsPerPage;
        this.generalStock = generalStock;
    }

    public String getCode() {
        return code;
    }

    public String getBranch() {
        return branch;
    }

    public String getLocal() {
        return local;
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

    /**
     * Returns the boxed flag, which may be null; using it directly in a condition unboxes it and
     * throws NullPointerException when null.
     */
    public Boolean isGeneralStock() {
        return generalStock;
    }

}
