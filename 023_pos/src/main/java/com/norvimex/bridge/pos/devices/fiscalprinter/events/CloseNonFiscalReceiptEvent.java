/*
 * Event holding only the TicketData given to its constructor. There is a getter and no setter, so
 * the ticket reference cannot be replaced after creation.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.bcore.business.representations.TicketData;

public class CloseNonFiscalReceiptEvent extends FiscalPrinterEventsSourceEvent {

    //**************************************************************
    //
    // Private members
    //
    //**************************************************************
    private TicketData ticketData;

    //**************************************************************
    //
    // Constructors
    //
    //**************************************************************
	public CloseNonFiscalReceiptEvent(TicketData ticketData){
        // Stored without a null check, so getTicketData returns null if null was passed.
        this.ticketData = ticketData;
    }

    //**************************************************************
    //
    // Public interface
    //
    //**************************************************************
	public TicketData getTicketData() {
		return ticketData;
	}
}
