/*
 * Signals the end of a tracked task. The long task id goes to TaskEvent, and the event carries the
 * resulting TerminalRepresentation, which may be null if the caller passes null.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.pos.tasks.events.TaskEvent;

public class AddItemTaskFinishedEvent extends TaskEvent
{
	private TerminalRepresentation terminalRepresentation;

	public AddItemTaskFinishedEvent(final long taskId, final TerminalRepresentation terminalRepresentation)
	{
		super(taskId);
		this.terminalRepresentation = terminalRepresentation;
	}

	public TerminalRepresentation getTerminalRepresentation()
	{
		return terminalRepresentation;
	}

}
