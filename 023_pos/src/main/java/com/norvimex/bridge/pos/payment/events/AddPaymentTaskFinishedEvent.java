/*
 * Marks the end of a payment-adding task. The task id is handed to the TaskEvent constructor, and
 * the resulting terminal representation is kept so handlers can read it through the getter.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.pos.tasks.events.TaskEvent;

public class AddPaymentTaskFinishedEvent extends TaskEvent {

    private TerminalRepresentation terminalRepresentation;

    public AddPaymentTaskFinishedEvent(long taskId, TerminalRepresentation terminalRepresentation) {
        super(taskId);

        this.terminalRepresentation = terminalRepresentation;
    }

    public TerminalRepresentation getTerminalRepresentation() {
        return terminalRepresentation;
    }
}
