/*
 * Event wrapping the operation Context, whose getters read values the firing operation left in it.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.retail.events;

import com.norvimex.bridge.bcore.business.operations.events.BridgeCoreOperationEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;

/**
 * This event is fired when the items of the current transaction change.
 */
public class AddingItemsEvent extends BridgeCoreOperationEvent {

    public AddingItemsEvent(Context context) {
        super(context);
    }

    public Ticket getTicket(){
        // Returns whatever is stored under "transaction"; VoidItemOperation puts it there before
        // firing.
        return (Ticket)getContext().get("transaction");
    }

    public boolean isAutocancelledTransaction() {
        // Both flags default to false when their key is absent.
        return getContext().getBool("autocanceledTransaction", false);
    }

    public boolean isAutocancelledAddCustomer() {
        return getContext().getBool("addCustomerToAutocancel",  false);
    }

}
