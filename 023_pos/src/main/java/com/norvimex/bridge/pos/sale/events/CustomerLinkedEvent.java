package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.mvp.Event;

/**
 * <p>Client add to transaction.</p>
 */ 
public class CustomerLinkedEvent extends Event {

	private TicketData ticketData;
	
	/**
	 * Constructor of this event. 
	 * @param ticketData
	 */
	public CustomerLinkedEvent(TicketData ticketData) {
		super();
		this.ticketData = ticketData;
	}

	/**
	 * Gets Ticket.
	 * @return
	 */
	public TicketData getTicketData() {
		return ticketData;
	}
}
