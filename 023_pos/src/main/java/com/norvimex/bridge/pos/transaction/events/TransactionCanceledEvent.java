/*
 * Event pairing a TerminalRepresentation with a sale-cancel flag, which is either given explicitly
 * or derived from the terminal.
 */
package com.norvimex.bridge.pos.transaction.events;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.Event;

public class TransactionCanceledEvent extends Event {

    private TerminalRepresentation terminalRepresentation;
    private boolean isSaleCancel;

    public TransactionCanceledEvent(TerminalRepresentation terminalRepresentation) {
        this.terminalRepresentation = terminalRepresentation;
        isSaleCancel = false;
        if (terminalRepresentation != null) {
            // Checks for null before unboxing because isTransferredTx returns a Boolean: a null
            // terminal, a null result or FALSE leaves the flag false, and only TRUE sets it.
            if (terminalRepresentation.isTransferredTx() != null && terminalRepresentation.isTransferredTx()) {
                isSaleCancel = true;
            }
        }
    }

    public TransactionCanceledEvent(TerminalRepresentation terminalRepresentation, boolean isSaleCancel) {
        this.terminalRepresentation = terminalRepresentation;
        this.isSaleCancel = isSaleCancel;
    }

    public TerminalRepresentation getTerminalRepresentation() {
        return terminalRepresentation;
    }

    public boolean isSaleCancel() {
        return isSaleCancel;
    }
}
