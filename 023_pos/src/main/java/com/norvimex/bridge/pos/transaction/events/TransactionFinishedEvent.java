/*
 * Event carrying the TicketData passed at construction; getTicketData returns it unchanged, and
 * nothing here checks it for null.
 */
package com.norvimex.bridge.pos.transaction.events;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.mvp.Event;

public class TransactionFinishedEvent extends Event {

    private TicketData ticketData;

    public TransactionFinishedEvent(TicketData ticketData) {
        this.ticketData = ticketData;
    }

    public TicketData getTicketData() {
        return ticketData;
    }
}
