/*
 * Event with no data, built through an explicit no-argument constructor.
 */
package com.norvimex.bridge.pos.storeclose.events;

import com.norvimex.bridge.mvp.Event;

public class CheckStoreStatusEvent extends Event {

    public CheckStoreStatusEvent() {}

}
