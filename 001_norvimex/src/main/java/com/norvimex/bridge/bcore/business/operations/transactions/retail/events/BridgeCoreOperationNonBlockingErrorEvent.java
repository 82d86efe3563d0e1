/*
 * Event that pairs the operation Context with a Throwable given at construction.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.retail.events;

import com.norvimex.bridge.bcore.business.operations.events.BridgeCoreOperationEvent;
import com.norvimex.bridge.bcore.core.Context;

/**
 * Event carrying an exception raised in non blocking mode.
 */
public class BridgeCoreOperationNonBlockingErrorEvent extends BridgeCoreOperationEvent {

    /**
     * Set only by the constructor and never changed; it is null if the caller passes null.
     */
    private Throwable exception;

    public BridgeCoreOperationNonBlockingErrorEvent(Context context, Throwable exception) {
        super(context);

        this.exception = exception;
    }

    public Throwable getException() {
        return exception;
    }

}
