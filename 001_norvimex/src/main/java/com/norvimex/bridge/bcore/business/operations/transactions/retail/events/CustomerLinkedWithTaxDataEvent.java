package com.norvimex.bridge.bcore.business.operations.transactions.retail.events;

import com.norvimex.bridge.bcore.business.operations.events.BridgeCoreOperationEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;

/**
 * This event is fired when a customer is linked with tax data.
 */
public class CustomerLinkedWithTaxDataEvent extends BridgeCoreOperationEvent {

    /**
     * Reads the ticket from the context on demand.
     */
    public CustomerLinkedWithTaxDataEvent(Context context) {
        super(context);
    }

    public Ticket getTicket(){
        // Returns null if the context holds no "transaction".
        return (Ticket)getContext().get("transaction");
    }
}
