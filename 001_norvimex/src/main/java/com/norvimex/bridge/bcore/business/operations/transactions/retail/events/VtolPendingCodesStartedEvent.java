package com.norvimex.bridge.bcore.business.operations.transactions.retail.events;

import com.norvimex.bridge.bcore.business.operations.events.BridgeCoreOperationEvent;
import com.norvimex.bridge.bcore.core.Context;

/**
 * This event is fired every time that a Vtol code is being asked.
 */
public class VtolPendingCodesStartedEvent extends BridgeCoreOperationEvent {

    /**
     * Marker event; any request data travels in the context.
     */
    public VtolPendingCodesStartedEvent(Context context) {
        super(context);
    }
}
