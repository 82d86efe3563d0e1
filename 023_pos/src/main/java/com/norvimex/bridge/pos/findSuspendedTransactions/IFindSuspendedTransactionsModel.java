/*
 * Declares the search model the presenter drives. It runs suspended-transaction queries by
 * terminal code, transaction number and page, exposes the resulting representation, and reports
 * results and cancellation through registered event handlers. It also includes the generic task
 * model events used for locking input.
 */
package com.norvimex.bridge.pos.findSuspendedTransactions;

import com.norvimex.bridge.bcore.business.representations.FindSuspendedTransactionsRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.pos.tasks.IGenericTaskModel;

public interface IFindSuspendedTransactionsModel extends IModel, IGenericTaskModel  {
    void findSuspendedTransactions(String terminalCode, Integer transactionNumber, int pageNumber, int itemsPerPage);
    FindSuspendedTransactionsRepresentation getRepresentation();
    FindSuspendedTransactionsRepresentation getFindSuspendedTransactionsRepresentation();
    /**
     * The presenter calls this for a new search and waits for the successful event registered
     * through whenFindSuspendedTransactionsSuccessful.
     */
    void findSuspendedTransaction(String terminalCode, String transactionNumber, int pageNumber, int itemsPerPage);
    /**
     * The presenter calls this for paging, and the result is expected through
     * whenFindPageSuspendedTransactions.
     */
    void findPageSuspendedTransaction(String terminalCode, String transactionNumber, int pageNumber, int itemsPerPage);
    void whenFindSuspendedTransactionsSuccessful(EventHandler handler);
    void whenFindPageSuspendedTransactions(EventHandler handler);
    void whenSuspendedTransactionCanceled(EventHandler handler);
    /**
     * The presenter calls this before it forwards a canceled selection to the application.
     */
    void returnTxSelection();
    boolean isSellingActivity();
}
