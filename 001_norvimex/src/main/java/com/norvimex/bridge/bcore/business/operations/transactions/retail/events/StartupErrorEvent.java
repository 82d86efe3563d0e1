package com.norvimex.bridge.bcore.business.operations.transactions.retail.events;

import com.norvimex.bridge.bcore.business.operations.events.BridgeCoreOperationEvent;
import com.norvimex.bridge.bcore.core.Context;

/**
 * Event carrying an error found while starting up, reported instead of thrown so that the
 * startup goes on.
 */
public class StartupErrorEvent extends BridgeCoreOperationEvent {

    private Exception exception;

    /**
     * The exception is stored as given, without a null check.
     */
    public StartupErrorEvent(Context context, Exception exception) {
        super(context);
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

}
