package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

/**
 * Event to indicate that there was an error when adding a item.
 */
public class ItemAdditionErrorEvent extends ErrorOccurredEvent {

	/**
	 * Constructor of this event.
	 */
	public ItemAdditionErrorEvent(Exception e) {
		super(e);
	}

	/**
	 * Constructor of this event.
	 */
	public ItemAdditionErrorEvent(Exception error, PopupCallback onShownCallback, PopupCallback onHiddenCallback) {
		super(error, onShownCallback, onHiddenCallback);
	}
}
