/*
 * Declares the search form the presenter fills and shows. The form raises paging, accept and
 * cancel-selection events through registered handlers.
 */
package com.norvimex.bridge.pos.findSuspendedTransactions;

import com.norvimex.bridge.bcore.business.representations.FindSuspendedTransactionsRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;

public interface IFindSuspendedTransactionsView extends IView {
    void whenSuspendedTransactionCanceled(EventHandler evh);
    /**
     * Used for both a new search and a page change, with the representation the model returned.
     */
    void updateForm (FindSuspendedTransactionsRepresentation representation);
    void whenSuspendedTransactionAccepted(EventHandler evh);
    void whenShowFindSuspendedTransaction(EventHandler evh);
    void whenShowPageFindSuspendedTransaction(EventHandler evh);
    void whenPageFindSuspendedTransactions(EventHandler evh);
    void whenSuspendedTransactionCanceledSelection(EventHandler evh);
    /**
     * Called before updateForm only on a new search, so page changes keep the form's current
     * state.
     */
    void resetForm();
}
