/*
 * Event that carries only an IVtolCrDbRequestMessage and passes it to the base event.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

import com.norvimex.vtolConnector.dto.IVtolCrDbRequestMessage;

public class AdditionalDataMessageEvent extends AbstractVtolDirectEvent {

	public AdditionalDataMessageEvent(IVtolCrDbRequestMessage requestMessage) {
		super(requestMessage);
	}

}
