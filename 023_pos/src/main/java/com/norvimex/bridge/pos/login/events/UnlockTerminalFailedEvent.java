/*
 * Error event for a failed unlock that wraps the exception and optionally passes popup shown and
 * hidden callbacks on to ErrorOccurredEvent.
 */
package com.norvimex.bridge.pos.login.events;

import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

public class UnlockTerminalFailedEvent extends ErrorOccurredEvent {

	public UnlockTerminalFailedEvent(Exception e) {
		super(e);
	}

	public UnlockTerminalFailedEvent(Exception t,
			PopupCallback onShownCallback,
			PopupCallback onHiddenCallback) {
		super(t,onShownCallback,onHiddenCallback);
	}

}
