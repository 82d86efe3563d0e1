/*
 * Scale error carrying a message; ScalePresenter announces it to the app unchanged.
 */
package com.norvimex.bridge.pos.devices.scale.events;

import com.norvimex.bridge.pos.devices.DeviceErrorEvent;

public class ScaleErrorOccurredEvent extends DeviceErrorEvent {

    public ScaleErrorOccurredEvent(String message) {
        super(message);
    }

}
