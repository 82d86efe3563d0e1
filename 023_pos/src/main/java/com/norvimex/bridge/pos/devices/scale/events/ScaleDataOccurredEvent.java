/*
 * Carries one weight read by the scale to the handlers of this event; the boxed Float may be null.
 */
package com.norvimex.bridge.pos.devices.scale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * The scale read a weight.
 */
public class ScaleDataOccurredEvent extends Event {

    private Float weight;

    public ScaleDataOccurredEvent(Float weight) {
        this.weight = weight;
    }

    public Float getWeight() {
        return weight;
    }
}
