/*
 * Event that wraps a request message for the base class and adds no state.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class UnSyncCompletionMessageEvent extends AbstractVtolDirectEvent {

	public UnSyncCompletionMessageEvent(IVtolRequestMessage requestMessage) {
		super(requestMessage);
	}

}
