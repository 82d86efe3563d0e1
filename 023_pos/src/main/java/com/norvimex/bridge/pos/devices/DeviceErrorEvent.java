/*
 * Event reporting a device error, with a message that cannot change after construction.
 */
package com.norvimex.bridge.pos.devices;

import com.norvimex.bridge.mvp.Event;

public class DeviceErrorEvent extends Event {
    private String message;

    public DeviceErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
