/*
 * Event asking for the reprint filter to be shown for a given terminal; the terminal reference is
 * final, set once in the constructor and returned unchanged by its getter.
 */
package com.norvimex.bridge.pos.reprint.events;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.Event;

public class ShowReprintFilterEvent extends Event {
    private final TerminalRepresentation terminalRepresentation;

    public ShowReprintFilterEvent(TerminalRepresentation terminalRepresentation) {
        this.terminalRepresentation = terminalRepresentation;
    }

    public TerminalRepresentation getTerminalRepresentation() {
        return terminalRepresentation;
    }
}
