/*
 * Wraps the terminal representation after a resume and reports whether that representation holds
 * an open ticket.
 */
package com.norvimex.bridge.pos.selection.events;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.Event;

public class ResumeTransactionSuccessfulEvent extends Event {

	private TerminalRepresentation representation;

	/* Constructor */
	public ResumeTransactionSuccessfulEvent(TerminalRepresentation representation) {
		this.representation = representation;
	}

	public TerminalRepresentation getTerminalRepresentation() {
		return this.representation;
	}

	/**
	 * True only when session data exists and has a ticket. A null representation makes this throw
	 * NullPointerException, because the constructor does not check its argument.
	 */
	public boolean isTransactionInCourse() {
		return (this.representation.getSessionData() != null) && (this.representation.getSessionData().getTicket() != null);
	}

}
