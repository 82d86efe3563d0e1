/*
 * Holds the ticket of a fiscal document to reprint, in a final field. The no-argument constructor
 * delegates with null, so getTicketData can return null.
 */
package com.norvimex.bridge.pos.devices.fiscalprinter.events;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.mvp.Event;

/**
 * Indicates that a fiscal document should be reprinted
 */
public class ReprintFiscalDocumentEvent extends Event {

	private final TicketData ticketData;

	public ReprintFiscalDocumentEvent(TicketData ticketData) {
		this.ticketData = ticketData;
	}

	public ReprintFiscalDocumentEvent() {
		this(null);
	}

	public TicketData getTicketData() {
		return ticketData;
	}

}
