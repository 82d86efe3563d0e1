/*
 * Holds the page number and page size asked for when paging transaction discount reasons; as
 * primitive ints they are never null, and zero or negative values are stored unchecked.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Asks for another page of the transaction discount reasons.
 */
public class ReasonSaleTransactionDiscountPageFindEvent extends Event {

    private int pageNumber;
    private int itemsPerPage;

    public ReasonSaleTransactionDiscountPageFindEvent(int pageNumber, int itemsPerPage) {
        this.pageNumber = pageNumber;
        this.itemsPerPage = itemsPerPage;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }
}
