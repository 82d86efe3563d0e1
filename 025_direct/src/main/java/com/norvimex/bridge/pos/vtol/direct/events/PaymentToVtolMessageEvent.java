package com.norvimex.bridge.pos.vtol.direct.events;

import ar.com.synthesis.vtol.client.Message;

import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

/**
 * Asks the VTOL model to send a payment: with a Message it goes to the switch as it is, without
 * one the request itself is sent as a generic message.
 */
public class PaymentToVtolMessageEvent extends AbstractMessageVtolEvent {

	/**
	 * No Message here, so the VTOL model sends the request itself as a generic message.
	 */
	public PaymentToVtolMessageEvent(IVtolRequestMessage requestMessage) {
		super(requestMessage, null);
	}

	public PaymentToVtolMessageEvent(IVtolRequestMessage requestMessage, Message message) {
		super(requestMessage, message);
	}

	/**
	 * Continues from an earlier event; the message may still be null.
	 */
	public PaymentToVtolMessageEvent(AbstractVtolDirectEvent event, Message message) {
		super(event, message);
	}
}
