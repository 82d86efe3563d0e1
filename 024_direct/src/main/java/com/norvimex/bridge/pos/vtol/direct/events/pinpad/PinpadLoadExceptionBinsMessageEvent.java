/*
 * Pairs an IVtolRequestMessage with a VTOL client Message through AbstractMessageVtolEvent and
 * adds no state or behaviour of its own, so only its type sets it apart.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import ar.com.synthesis.vtol.client.Message;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractMessageVtolEvent;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class PinpadLoadExceptionBinsMessageEvent extends AbstractMessageVtolEvent {
    public PinpadLoadExceptionBinsMessageEvent(IVtolRequestMessage requestMessage, Message message) {
        super(requestMessage, message);
    }
}
