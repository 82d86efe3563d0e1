/*
 * Event asking for a device error message to be shown, holding that message from construction on.
 */
package com.norvimex.bridge.pos.devices;

import com.norvimex.bridge.mvp.Event;

public class ShowDeviceErrorEvent extends Event {

    private String message;

    public ShowDeviceErrorEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
