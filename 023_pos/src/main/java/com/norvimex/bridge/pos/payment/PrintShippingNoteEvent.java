/*
 * Carries one TicketData for a shipping-note print request; the reference is set in the
 * constructor and afterwards only read.
 */
package com.norvimex.bridge.pos.payment;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.mvp.Event;

public class PrintShippingNoteEvent extends Event {

    private final TicketData ticketData;

    public PrintShippingNoteEvent(TicketData ticketData) {
        this.ticketData = ticketData;
    }

    public TicketData getTicketData() {
        return ticketData;
    }
}
