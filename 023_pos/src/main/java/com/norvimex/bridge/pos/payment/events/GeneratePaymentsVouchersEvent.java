/*
 * Carries one TicketData for a request to generate payment vouchers; the ticket is set at
 * construction and only read afterwards.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.mvp.Event;

public class GeneratePaymentsVouchersEvent extends Event {

    private TicketData ticket;

    public GeneratePaymentsVouchersEvent(TicketData ticket) {
        this.ticket = ticket;
    }

    public TicketData getTicket() {
        return ticket;
    }
}
