/*
 * Event that carries the terminal representation returned by a special login and reports whether
 * that session holds a ticket.
 */
package com.norvimex.bridge.pos.login.events;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.Event;

public class SpecialLoginSuccessfulEvent extends Event {

	private TerminalRepresentation representation;

	public SpecialLoginSuccessfulEvent(TerminalRepresentation representation) {
		this.representation = representation;
	}

	
	public TerminalRepresentation getTerminalRepresentation() {
		return this.representation;
	}


	/**
	 * Session data is checked before the ticket, so a missing session gives false instead of
	 * dereferencing null.
	 */
	public boolean isTransactionInCourse() {
		return (this.representation.getSessionData() != null
				&& this.representation.getSessionData().getTicket() != null);
	}

}
