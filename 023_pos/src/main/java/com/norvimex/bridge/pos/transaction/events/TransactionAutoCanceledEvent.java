/*
 * Event pairing a TerminalRepresentation with a message text; the getters return both unchanged.
 */
package com.norvimex.bridge.pos.transaction.events;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.Event;

public class TransactionAutoCanceledEvent extends Event {

    private TerminalRepresentation terminalRepresentation;
    private String message;

    public TransactionAutoCanceledEvent(TerminalRepresentation terminalRepresentation, String message) {
        this.terminalRepresentation = terminalRepresentation;
        this.message = message;
    }

    public TransactionAutoCanceledEvent(TerminalRepresentation terminalRepresentation) {
        // Passes a fixed empty message rather than null, so callers using this form get a non-null
        // getMessage result.
        this(terminalRepresentation, "");
    }

    public TerminalRepresentation getTerminalRepresentation() {
        return terminalRepresentation;
    }

    public String getMessage() {
        return message ;
    }
}
