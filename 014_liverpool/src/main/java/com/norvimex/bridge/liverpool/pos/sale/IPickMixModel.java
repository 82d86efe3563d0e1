/*
 * Model contract for pick-and-mix, offering return to selection, three cancelTransaction overloads
 * taking nothing, a description, or a description and note, plus handler registrations and
 * terminal state.
 */
package com.norvimex.bridge.liverpool.pos.sale;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;

public interface IPickMixModel extends IModel {
    void returnToSelect();

    void cancelTransaction();

    void cancelTransaction(String description);

    void cancelTransaction(String description, String note);

    void whenTransactionCanceledEvent(EventHandler handler);

    void whenReturnToSelectPerformedEvent(EventHandler handler);
    
    TerminalRepresentation getTerminalRepresentation();
}
