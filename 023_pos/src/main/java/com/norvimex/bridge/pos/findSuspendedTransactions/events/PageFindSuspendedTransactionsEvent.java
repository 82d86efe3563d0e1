/*
 * Subclass of ShowFindSuspendedTransactionsEvent that adds no fields or behaviour. Its own type is
 * the only thing that separates a page request from the initial show request.
 */
package com.norvimex.bridge.pos.findSuspendedTransactions.events;

public class PageFindSuspendedTransactionsEvent extends ShowFindSuspendedTransactionsEvent {

    public PageFindSuspendedTransactionsEvent(String terminalCode, String transactionNumber, int pageNumber, int itemsPerPage) {
        super(terminalCode, transactionNumber, pageNumber, itemsPerPage);
    }

}
