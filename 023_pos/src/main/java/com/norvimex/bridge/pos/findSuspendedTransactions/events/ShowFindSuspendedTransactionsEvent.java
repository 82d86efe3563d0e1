/*
 * Request event that carries the search filters (terminal code and transaction number) and the
 * paging values (page number and items per page) for a suspended-transaction lookup. All four
 * values are set together by the full constructor and can only be read afterwards, because there
 * are no setters.
 */
package com.norvimex.bridge.pos.findSuspendedTransactions.events;

import com.norvimex.bridge.mvp.Event;

public class ShowFindSuspendedTransactionsEvent extends Event {

    private String terminalCode;
    private String transactionNumber;
    private int pageNumber;
    private int itemsPerPage;

    /**
     * With no arguments, both strings stay null and both ints stay 0, so a handler gets page 0
     * with 0 items per page unless it supplies its own defaults.
     */
    public ShowFindSuspendedTransactionsEvent() {
    }

    public ShowFindSuspendedTransactionsEvent(String terminalCode, String transactionNumber, int pageNumber, int itemsPerPage) {
        super();
        this.terminalCode = terminalCode;
        this.transactionNumber = transactionNumber;
        this.pageNumber = pageNumber;
        this.itemsPerPage = itemsPerPage;
    }

    /**
     * @return the terminalCode
     */
    public String getTerminalCode() {
        return terminalCode;
    }

    /**
     * @return the transactionNumber
     */
    public String getTransactionNumber() {
        return transactionNumber;
    }

    /**
     * @return the itemsPerPage
     */
    public int getItemsPerPage() {
        return itemsPerPage;
    }

    /**
     * @return the pageNumber
     */
    public int getPageNumber() {
        return pageNumber;
    }
}
