/*
 * Pairs a transaction-return reason list with the ticket item it applies to. Both values are
 * mutable through setters and are stored without null checks.
 */
package com.norvimex.bridge.pos.reason.events;

import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.mvp.Event;

public class FindReasonSaleTransactionReturnSuccesfulEvent extends Event{
    private ReasonsRepresentation representation;
    private ItemTicketData item;

    /**
     * The item reference is kept as passed in, so the event and the caller share the same
     * ItemTicketData object.
     */
    public FindReasonSaleTransactionReturnSuccesfulEvent(ReasonsRepresentation representation, ItemTicketData item) {
        this.representation = representation;
        this.item=item;
    }

    public ReasonsRepresentation getRepresentation() {
        return representation;
    }

    public void setRepresentation(ReasonsRepresentation representation) {
        this.representation = representation;
    }

    public ItemTicketData getItem() {
        return item;
    }

    public void setItem(ItemTicketData item) {
        this.item = item;
    }
}
