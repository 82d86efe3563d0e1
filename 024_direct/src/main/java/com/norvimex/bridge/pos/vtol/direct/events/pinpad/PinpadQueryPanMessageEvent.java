package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import ar.com.synthesis.vtol.client.Message;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractMessageVtolEvent;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

/**
 * Forwards an IVtolRequestMessage and a VTOL client Message to AbstractMessageVtolEvent and adds
 * no fields or methods, so it is distinguished only by its type.
 */
public class PinpadQueryPanMessageEvent extends AbstractMessageVtolEvent {

    public PinpadQueryPanMessageEvent(IVtolRequestMessage requestMessage, Message message) {
        super(requestMessage, message);
    }
}
