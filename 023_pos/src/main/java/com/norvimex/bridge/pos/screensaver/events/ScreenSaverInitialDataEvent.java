/*
 * Event that hands the screen saver the terminal representation it starts from. The constructor
 * stores the reference it is given, and the setter lets a handler swap in another representation
 * on the same instance.
 */
package com.norvimex.bridge.pos.screensaver.events;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.Event;

public class ScreenSaverInitialDataEvent extends Event {

	/**
	 * Set in the constructor and may be null; no check is made on it.
	 */
	private TerminalRepresentation terminalRepresentation;

	public ScreenSaverInitialDataEvent(TerminalRepresentation terminalRepresentation) {
		this.terminalRepresentation = terminalRepresentation;
	}

	public TerminalRepresentation getTerminalRepresentation() {
		return terminalRepresentation;
	}

	public void setTerminalRepresentation(TerminalRepresentation terminalRepresentation) {
		this.terminalRepresentation = terminalRepresentation;
	}
}
