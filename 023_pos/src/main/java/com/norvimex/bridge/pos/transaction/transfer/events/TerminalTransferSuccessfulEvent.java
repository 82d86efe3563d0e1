/*
 * Event carrying a terminal's representation; isTransactionInCourse reads that terminal's session
 * data to report whether a ticket is open.
 */
package com.norvimex.bridge.pos.transaction.transfer.events;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.Event;

public class TerminalTransferSuccessfulEvent extends Event {

	private TerminalRepresentation representation;

	public TerminalTransferSuccessfulEvent(TerminalRepresentation representation){
		this.representation = representation;
	}
	
	public TerminalRepresentation getTerminalRepresentation(){
		return representation;
	}
	
	/**
	 * Returns false when there is no session data or its ticket is null, and checks the session
	 * data first so getTicket is never called on null.
	 */
	public boolean isTransactionInCourse(){
		return representation.getSessionData() != null && representation.getSessionData().getTicket() != null;		
	}
}
