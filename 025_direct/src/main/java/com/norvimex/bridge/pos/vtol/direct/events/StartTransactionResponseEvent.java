/*
 * Response event built from an earlier event through the base event-copy constructor.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

public class StartTransactionResponseEvent extends AbstractVtolDirectEvent {

	public StartTransactionResponseEvent(AbstractVtolDirectEvent event) {
		super(event);
	}

}
