/*
 * Carries no data; it is a separate Event subtype, not a subclass of
 * SuspendedTransactionCanceledEvent.
 */
package com.norvimex.bridge.pos.selection.events;

import com.norvimex.bridge.mvp.Event;

public class SuspendedTransactionCanceledSelectionEvent extends Event {

	/* Default constructor */
	public SuspendedTransactionCanceledSelectionEvent() {
	}

}
