/*
 * Holds the ticket a gift voucher is printed from, fixed at construction. It extends Event
 * directly rather than FiscalPrinterEventsSourceEvent, which most events here extend.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.mvp.Event;

/**
 * Indicates that a gift voucher should be printed
 */
public class PrintGiftVoucherEvent extends Event {

	private TicketData ticketData;

	public PrintGiftVoucherEvent(TicketData ticketData) {
		this.ticketData = ticketData;
	}

	public TicketData getTicketData() {
		return ticketData;
	}

}
