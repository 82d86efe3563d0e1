/*
 * Response event that carries the answer to a request in one of two forms: a typed
 * IVtolResponseMessage or a raw client Message. Each constructor fills only one of the two, so the
 * other stays null unless its setter is called. Readers must check which form is present.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

import ar.com.synthesis.vtol.client.Message;

import com.norvimex.vtol.direct.entities.IVtolRequestMessage;
import com.norvimex.vtolConnector.dto.IVtolResponseMessage;

public class VtolResponseEvent extends AbstractVtolDirectEvent {

	private IVtolResponseMessage responseMessage;
	private Message message;

	/**
	 * Fills the typed response only; getMessage returns null for events built this way.
	 */
	public VtolResponseEvent(IVtolRequestMessage requestMessage, IVtolResponseMessage responseMessage) {
		super(requestMessage);
		this.responseMessage = responseMessage;
	}

	/**
	 * Fills the raw Message only; getResponseMessage returns null here.
	 */
	public VtolResponseEvent(IVtolRequestMessage requestMessage, Message responseMessage) {
		super(requestMessage);
		this.setMessage(responseMessage);
	}
	
	/**
	 * Like the raw-Message form, but taking context from an earlier event instead of a request
	 * message.
	 */
	public VtolResponseEvent(AbstractVtolDirectEvent event, Message responseMessage) {
		super(event);
		this.setMessage(responseMessage);
	}

	/**
	 * Get the response message associated to an request operation
	 * 
	 * @return response contained in the event
	 */
	public IVtolResponseMessage getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(IVtolResponseMessage responseMessage) {
		this.responseMessage = responseMessage;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}
}
