/*
 * Carries the TicketData used to generate balance vouchers; the ticket is set in the constructor
 * and has no setter.
 */
package com.norvimex.bridge.pos.monederogiftcard.events;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.mvp.Event;

public class GenerateBalanceVouchersEvent extends Event
{
    private TicketData ticket;

    public GenerateBalanceVouchersEvent(TicketData ticket)
    {
        this.ticket = ticket;
    }

    public TicketData getTicket()
    {
        return ticket;
    }
}
