package com.norvimex.bridge.pos.vtol.direct.events;

import ar.com.synthesis.vtol.client.Message;

import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

/**
 * Base for events that carry, beside the request, the client Message to send to the VTOL switch.
 */
public abstract class AbstractMessageVtolEvent extends AbstractVtolDirectEvent {

	/**
	 * May be null: PaymentToVtolMessageEvent passes none so that the request itself is sent as a
	 * generic message.
	 */
	private Message message;

	public AbstractMessageVtolEvent(IVtolRequestMessage requestMessage, Message message) {
		super(requestMessage);
		this.message = message;
	}

	public AbstractMessageVtolEvent(AbstractVtolDirectEvent event, Message message) {
		super(event);
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}
}
