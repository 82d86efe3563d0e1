package com.norvimex.bridge.liverpool.pos.selection.events;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.mvp.Event;

/**
 * Evento para cuando concluyo el logoff y regresar tickets de operadora
 */
public class LogoffSuccessfulLiverpoolEvent extends Event {

    private TicketData ticketData;

    public LogoffSuccessfulLiverpoolEvent(TicketData ticketData) {
        this.ticketData = ticketData;
    }

    public TicketData getTicketData() {
        // Returns the ticket data exactly as passed to the constructor; it may be null if the
        // sender passed null.
        return ticketData;
    }
}
