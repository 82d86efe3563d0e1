/*
 * Authorization request event that keeps its own AdditionalDataCallback and an anular flag,
 * passing null as the base class's second constructor argument.
 */
package com.norvimex.bridge.liverpool.pos.messages.authorization.events;

import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationsRepresentation;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;
import com.norvimex.bridge.pos.messages.authorization.events.AuthorizationRequestEvent;

public class AuthorizationRequestLiverpoolEvent extends AuthorizationRequestEvent {
	private AdditionalDataCallback additionalDataCallback;
	private boolean anular;

	public AuthorizationRequestLiverpoolEvent(AuthorizationsRepresentation authorizationsRepresentation,
											  AdditionalDataCallback additionalDataCallback) {
		// The callback is held in this class, not given to the base, so readers must use
		// getAdditionalDataCallback. With this constructor anular stays false.
		super(authorizationsRepresentation, null);
		this.additionalDataCallback = additionalDataCallback;
	}

	public AuthorizationRequestLiverpoolEvent(AuthorizationsRepresentation authorizationsRepresentation,
											  AdditionalDataCallback additionalDataCallback, boolean anular) {
		super(authorizationsRepresentation, null);
		this.additionalDataCallback = additionalDataCallback;
		this.anular = anular;
	}

	public AdditionalDataCallback getAdditionalDataCallback() {
		return additionalDataCallback;
	}

	public void setAdditionalDataCallback(AdditionalDataCallback additionalDataCallback) {
		this.additionalDataCallback = additionalDataCallback;
	}

	public boolean isAnular() {
		return anular;
	}

	/**
	 * Both the flag and the callback are mutable after construction, so a handler can change them
	 * before the event is consumed.
	 */
	public void setAnular(boolean anular) {
		this.anular = anular;
	}
}
