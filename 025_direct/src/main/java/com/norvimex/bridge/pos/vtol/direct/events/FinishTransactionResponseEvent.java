/*
 * Response event built from an earlier event through the base event-copy constructor.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

public class FinishTransactionResponseEvent extends AbstractVtolDirectEvent {

	public FinishTransactionResponseEvent(AbstractVtolDirectEvent event) {
		super(event);
	}
}
