/*
 * Typed view of the event signalling a change of fiscal parameters, giving listeners the
 * transaction stored under the transaction key of its context.
 */
package com.norvimex.bridge.bcore.business.rules.transactions.events;

import com.norvimex.bridge.bcore.business.operations.events.BridgeCoreOperationEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;

public class FiscalParametersChangeEvent extends BridgeCoreOperationEvent {

    public FiscalParametersChangeEvent(Context context) {
        super(context);
    }

    public Transaction getTransaction() {
        return (Transaction) getFromContext("transaction");
    }

}
