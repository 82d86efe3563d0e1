package com.norvimex.vtol.direct.representations;

import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.vtol.direct.entities.TicketVtolDirect;

/**
 * Representation the terminal's activities leave in the bridge core: the ticket in course.
 */
public class TicketDataRepresentation extends Representation {

	private TicketVtolDirect ticket;

	/**
	 * The ticket is stored as given; a null ticket is kept and returned as null.
	 */
	public TicketDataRepresentation(TicketVtolDirect ticket) {
		this.ticket = ticket;
	}

	public TicketVtolDirect getTicket() {
		return ticket;
	}
}
