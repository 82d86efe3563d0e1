/*
 * Signals that the change message was accepted; it carries no data.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

public class ShowChangeMessageAcceptEvent extends Event {

    public ShowChangeMessageAcceptEvent() {
    }
}
