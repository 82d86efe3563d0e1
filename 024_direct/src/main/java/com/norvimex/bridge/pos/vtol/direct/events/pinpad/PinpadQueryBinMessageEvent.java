package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import ar.com.synthesis.vtol.client.Message;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractMessageVtolEvent;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

/**
 * Subclass of AbstractMessageVtolEvent that forwards its request message and VTOL client Message
 * to the base constructor and declares nothing further.
 */
public class PinpadQueryBinMessageEvent extends AbstractMessageVtolEvent {

    public PinpadQueryBinMessageEvent(IVtolRequestMessage requestMessage, Message message) {
        super(requestMessage, message);
    }
}
