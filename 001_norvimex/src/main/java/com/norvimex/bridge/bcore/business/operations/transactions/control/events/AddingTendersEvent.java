/*
 * Event built on the operation's Context; getTransaction casts and returns whatever object a rule
 * last stored under the transaction key.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.control.events;

import com.norvimex.bridge.bcore.business.operations.events.BridgeCoreOperationEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;

public class AddingTendersEvent extends BridgeCoreOperationEvent {

    public AddingTendersEvent(Context context) {
        super(context);
    }

    public Transaction getTransaction() {
        return (Transaction)getFromContext("transaction");
    }
}
