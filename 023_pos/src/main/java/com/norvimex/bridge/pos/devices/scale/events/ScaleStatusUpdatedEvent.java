/*
 * Carries a scale status as a Float; the status is null when the event is built with the
 * no-argument constructor.
 */
package com.norvimex.bridge.pos.devices.scale.events;

import com.norvimex.bridge.mvp.Event;

public class ScaleStatusUpdatedEvent extends Event {

    private Float status;

    public ScaleStatusUpdatedEvent(Float status) {
        this.status = status;
    }

    public ScaleStatusUpdatedEvent() {}

    public Float getStatus() {
        return status;
    }

}
