/*
 * Typed view of an operation event whose context carries the transaction being created, which
 * listeners read through getTransaction.
 */
package com.norvimex.bridge.bcore.business.rules.transactions.events;

import com.norvimex.bridge.bcore.business.operations.events.BridgeCoreOperationEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;

public class CreatingTransactionEvent extends BridgeCoreOperationEvent {
    public CreatingTransactionEvent(Context context) {
        super(context);
    }

    public Transaction getTransaction() {
        // The cast throws ClassCastException if the entry holds another type.
        return (Transaction) getContext().get("transaction");
    }

}
