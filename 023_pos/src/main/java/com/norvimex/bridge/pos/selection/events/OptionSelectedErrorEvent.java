/*
 * Error event for a failed option selection that wraps the exception. One constructor also passes
 * popup callbacks that run when the error is shown and when it is hidden.
 */
package com.norvimex.bridge.pos.selection.events;

import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

public class OptionSelectedErrorEvent extends ErrorOccurredEvent {

	/* Constructors */
	public OptionSelectedErrorEvent(Exception ex) {
		super(ex);
	}

	public OptionSelectedErrorEvent(Exception ex, PopupCallback onShown, PopupCallback onHidden) {
		super(ex, onShown, onHidden);
	}

}
