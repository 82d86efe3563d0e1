/*
 * Event carrying one int status, fixed at construction. Its meaning comes from the code that
 * creates it.
 */
package com.norvimex.bridge.pos.devices.micr.events;

import com.norvimex.bridge.mvp.Event;

public class MICRStatusUpdatedEvent extends Event {
    private int status;

    public MICRStatusUpdatedEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
