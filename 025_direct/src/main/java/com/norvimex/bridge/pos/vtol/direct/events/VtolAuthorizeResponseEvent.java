/*
 * Response event that pairs a request message with the VtolRepresentation produced for it.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

import com.norvimex.vtol.direct.entities.IVtolRequestMessage;
import com.norvimex.vtol.direct.representations.VtolRepresentation;

public class VtolAuthorizeResponseEvent extends AbstractVtolDirectEvent {

	private VtolRepresentation representation;

	/**
	 * Protected, so only subclasses and the package can create the event without a representation;
	 * here the field stays null until setRepresentation is called.
	 */
	protected VtolAuthorizeResponseEvent(IVtolRequestMessage requestMessage) {
		super(requestMessage);
	}

	public VtolAuthorizeResponseEvent(IVtolRequestMessage requestMessage, VtolRepresentation representation) {
		super(requestMessage);
		this.setRepresentation(representation);
	}

	public VtolRepresentation getRepresentation() {
		return representation;
	}

	public void setRepresentation(VtolRepresentation representation) {
		this.representation = representation;
	}
}
