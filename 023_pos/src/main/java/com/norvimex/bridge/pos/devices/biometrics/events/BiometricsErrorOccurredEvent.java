/*
 * A biometrics-specific device error that carries only its message, which it hands up to
 * DeviceErrorEvent.
 */
package com.norvimex.bridge.pos.devices.biometrics.events;

import com.norvimex.bridge.pos.devices.DeviceErrorEvent;

public class BiometricsErrorOccurredEvent
        extends DeviceErrorEvent {

    public BiometricsErrorOccurredEvent(String errorMessage) {
        super(errorMessage);
    }
}
