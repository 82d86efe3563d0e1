/*
 * A second DeviceErrorEvent subclass for biometrics exceptions, holding just the error message.
 */
package com.norvimex.bridge.pos.devices.biometrics.events;

import com.norvimex.bridge.pos.devices.DeviceErrorEvent;

public class BiometricsExceptionEvent extends DeviceErrorEvent {
    public BiometricsExceptionEvent(String errorMessage) {
        super(errorMessage);
    }
}
