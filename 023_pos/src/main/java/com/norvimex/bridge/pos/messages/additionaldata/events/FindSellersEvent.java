/*
 * Holds the page number and page size of a seller search as primitive ints, so neither can be
 * null; neither is checked for zero or negative values.
 */
package com.norvimex.bridge.pos.messages.additionaldata.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Asks for a page of sellers.
 */
public class FindSellersEvent extends Event {

    private int pageNumber;
    private int itemsPerPage;

    public FindSellersEvent(int pageNumber, int itemsPerPage) {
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
