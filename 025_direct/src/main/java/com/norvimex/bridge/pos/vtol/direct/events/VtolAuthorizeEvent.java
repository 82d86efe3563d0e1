/*
 * Event that wraps a request message for the base class and adds no state.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class VtolAuthorizeEvent extends AbstractVtolDirectEvent {

	public VtolAuthorizeEvent(IVtolRequestMessage requestMessage) {
		super(requestMessage);

	}

}
