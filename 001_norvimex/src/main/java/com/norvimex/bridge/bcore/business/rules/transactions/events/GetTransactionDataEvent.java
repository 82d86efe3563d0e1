/*
 * Typed view of the event raised to gather transaction data; getTransaction casts the context's
 * transaction entry, so a wrongly typed entry throws ClassCastException.
 */
package com.norvimex.bridge.bcore.business.rules.transactions.events;

import com.norvimex.bridge.bcore.business.operations.events.BridgeCoreOperationEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;

public class GetTransactionDataEvent extends BridgeCoreOperationEvent {
    public GetTransactionDataEvent(Context context) {
        super(context);
    }

    public Transaction getTransaction() {
        return (Transaction) getContext().get("transaction");
    }
}
