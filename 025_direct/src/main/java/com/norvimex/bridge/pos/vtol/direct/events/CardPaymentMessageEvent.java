/*
 * Pairs a request message with a client Message and hands both to AbstractMessageVtolEvent, adding
 * no state.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

import ar.com.synthesis.vtol.client.Message;

import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class CardPaymentMessageEvent extends AbstractMessageVtolEvent {

	public CardPaymentMessageEvent(IVtolRequestMessage requestMessage, Message message) {

		super(requestMessage, message);
	}
}
