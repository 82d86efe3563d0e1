package com.norvimex.bridge.bcore.business.operations.transactions.retail.events;

import com.norvimex.bridge.bcore.business.operations.events.BridgeCoreOperationEvent;
import com.norvimex.bridge.bcore.core.Context;

/**
 * This event is fired every time that a Vtol pending codes requests ended.
 */
public class VtolPendingCodesEndedEvent extends BridgeCoreOperationEvent {

    /**
     * Marker event; any request data travels in the context.
     */
    public VtolPendingCodesEndedEvent(Context context){
        super(context);
    }
}
