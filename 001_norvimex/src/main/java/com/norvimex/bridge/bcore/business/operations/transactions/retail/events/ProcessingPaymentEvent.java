package com.norvimex.bridge.bcore.business.operations.transactions.retail.events;

import com.norvimex.bridge.bcore.business.operations.events.BridgeCoreOperationEvent;
import com.norvimex.bridge.bcore.core.Context;

/**
 * This event is fired every time a new payment is being processed.
 */
public class ProcessingPaymentEvent extends BridgeCoreOperationEvent {

    /**
     * Marker event; listeners read any payment data from the context.
     */
    public ProcessingPaymentEvent(Context context) {
        super(context);
    }

}
