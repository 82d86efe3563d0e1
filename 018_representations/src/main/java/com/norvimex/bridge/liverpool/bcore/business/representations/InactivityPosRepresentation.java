/*
 * Reports two independent terminal flags, offline and open, inside a Representation; both are
 * false on a new instance, and nothing stops both from being true at once.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

public class InactivityPosRepresentation extends Representation{
	
	private boolean terminalOffline;
	private boolean terminalIsOpen;
	
	public boolean isTerminalOffline() {
		return terminalOffline;
	}
	public void setTerminalOffline(boolean terminalOffline) {
		this.terminalOffline = terminalOffline;
	}
	public boolean isTerminalIsOpen() {
		return terminalIsOpen;
	}
	public void setTerminalIsOpen(boolean terminalIsOpen) {
		this.terminalIsOpen = terminalIsOpen;
	}
	
	
}
