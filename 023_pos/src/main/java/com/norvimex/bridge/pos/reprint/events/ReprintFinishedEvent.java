/*
 * Event carrying the terminal representation once a reprint is finished; the value is set only in
 * the constructor and handed back unchanged by its getter.
 */
package com.norvimex.bridge.pos.reprint.events;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.Event;

public class ReprintFinishedEvent extends Event {
    private TerminalRepresentation terminalRepresentation;

    public ReprintFinishedEvent(TerminalRepresentation terminalRepresentation) {
        this.terminalRepresentation = terminalRepresentation;
    }

    public TerminalRepresentation getTerminalRepresentation() {
        return terminalRepresentation;
    }
}
