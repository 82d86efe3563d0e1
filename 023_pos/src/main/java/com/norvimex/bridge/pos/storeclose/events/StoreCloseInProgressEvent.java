/*
 * Empty event type; it carries nothing beyond its class.
 */
package com.norvimex.bridge.pos.storeclose.events;

import com.norvimex.bridge.mvp.Event;

public class StoreCloseInProgressEvent extends Event {

    public StoreCloseInProgressEvent() {
    }

}
