/*
 * Carries one int status, set once in the constructor; with no setter, it cannot change
 * afterwards.
 */
package com.norvimex.bridge.pos.devices.msr.events;

import com.norvimex.bridge.mvp.Event;

public class MSRStatusUpdatedEvent extends Event {

    private int status;

    public MSRStatusUpdatedEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

}
