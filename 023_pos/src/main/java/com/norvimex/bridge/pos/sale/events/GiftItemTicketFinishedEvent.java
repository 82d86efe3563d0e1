/*
 * Event that hands a TerminalRepresentation to its listeners. The reference is stored exactly as
 * passed to the constructor, null included, and is read back unchanged through the single getter;
 * there is no setter.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.Event;

/**
 * Evento indicando fim de terminal
 */
public class GiftItemTicketFinishedEvent extends Event {

	private TerminalRepresentation terminalRepresentation;

	/**
	 * Constructor do evento.
	 * 
	 * @param terminalRepresentation
	 */
	public GiftItemTicketFinishedEvent(TerminalRepresentation terminalRepresentation) {
		this.terminalRepresentation = terminalRepresentation;
	}

	/**
	 * Obter terminalRepresentation.
	 */
	public TerminalRepresentation getTerminalRepresentation() {
		return terminalRepresentation;
	}

}
