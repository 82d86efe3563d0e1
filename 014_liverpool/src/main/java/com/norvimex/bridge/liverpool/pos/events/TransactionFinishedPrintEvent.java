package com.norvimex.bridge.liverpool.pos.events;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.mvp.Event;

/**
 * Cuando se termina una transacción y se quiere imprimir el ticket
 */
public class TransactionFinishedPrintEvent extends Event {

    private TicketData ticketData;

    /**
     * Ticket data is fixed at construction and has no setter. Handlers read the instance the
     * sender built.
     */
    public TransactionFinishedPrintEvent(TicketData ticketData) {
        this.ticketData = ticketData;
    }

    public TicketData getTicketData() {
        return ticketData;
    }
}
