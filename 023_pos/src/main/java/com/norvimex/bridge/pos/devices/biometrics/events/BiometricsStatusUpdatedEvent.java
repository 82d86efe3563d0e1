/*
 * Reports a device status as a raw int that is fixed at construction and read back through
 * getStatus.
 */
package com.norvimex.bridge.pos.devices.biometrics.events;

import com.norvimex.bridge.mvp.Event;

public class BiometricsStatusUpdatedEvent
    extends Event {

    private int status;

    public BiometricsStatusUpdatedEvent(int status) {
        super();
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
