/*
 * Result event for one page of suspended transactions. It reuses the representation field of
 * FindSuspendedTransactionsSuccessfulEvent and adds only its own type and the
 * NoSuperclassHandledEvent interface.
 */
package com.norvimex.bridge.pos.findSuspendedTransactions.events;

import com.norvimex.bridge.bcore.business.representations.FindSuspendedTransactionsRepresentation;
import com.norvimex.bridge.mvp.NoSuperclassHandledEvent;

public class ShowFindPageSuspendedTransactionsEvent extends FindSuspendedTransactionsSuccessfulEvent implements NoSuperclassHandledEvent {

    public ShowFindPageSuspendedTransactionsEvent(FindSuspendedTransactionsRepresentation representation) {
        super(representation);
    }

}
