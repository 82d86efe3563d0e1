/*
 * Passes its message to DeviceErrorEvent and adds no state of its own.
 */
package com.norvimex.bridge.pos.devices.msr.events;

import com.norvimex.bridge.pos.devices.DeviceErrorEvent;

public class MSRExceptionEvent extends DeviceErrorEvent {

    public MSRExceptionEvent(String message) {
        super(message);
    }

}
