/*
 * Event that carries the FindSuspendedTransactionsRepresentation produced by a
 * suspended-transaction search. The representation is set only in the constructor, and nothing
 * here replaces it afterwards.
 */
package com.norvimex.bridge.pos.findSuspendedTransactions.events;

import com.norvimex.bridge.bcore.business.representations.FindSuspendedTransactionsRepresentation;
import com.norvimex.bridge.mvp.Event;

public class FindSuspendedTransactionsSuccessfulEvent extends Event {

    private FindSuspendedTransactionsRepresentation representation;

    public FindSuspendedTransactionsSuccessfulEvent(FindSuspendedTransactionsRepresentation representation) {
        super();
        this.representation = representation;
    }

    public FindSuspendedTransactionsRepresentation getRepresentation() {
        return representation;
    }
}
