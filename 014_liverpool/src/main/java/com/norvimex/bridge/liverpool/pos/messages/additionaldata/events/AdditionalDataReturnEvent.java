/*
 * Event that wraps one AdditionalDataRepresentation, fixed at construction and exposed only
 * through a getter, so listeners receive it exactly as passed, possibly null.
 */
package com.norvimex.bridge.liverpool.pos.messages.additionaldata.events;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.mvp.Event;

public class AdditionalDataReturnEvent extends Event {
	private AdditionalDataRepresentation additionalData;

	public AdditionalDataReturnEvent(AdditionalDataRepresentation additionalData) {
		super();
		this.additionalData = additionalData;
	}

	public AdditionalDataRepresentation getAdditionalData() {
		return additionalData;
	}
}
