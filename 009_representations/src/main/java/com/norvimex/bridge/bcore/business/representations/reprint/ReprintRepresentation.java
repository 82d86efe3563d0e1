package com.norvimex.bridge.bcore.business.representations.reprint;

import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.core.common.Representation;

/**
 * The Class ReprintRepresentation.
 */
public class ReprintRepresentation extends Representation {

	/** The ticket data. */
	private TicketData ticketData;

	/**
	 * Gets the ticket data.
	 * 
	 * @return the ticket data
	 */
	public TicketData getTicketData() {
		// Null until set; there is no default ticket.
		return ticketData;
	}

	/**
	 * Sets the ticket data.
	 * 
	 * @param ticketDataP
	 *            the new ticketDataP
	 */
	public void setTicketData(TicketData ticketDataP) {
		// Stores the reference as given, so later changes to the same TicketData object show up
		// here.
		this.ticketData = ticketDataP;
	}

}
