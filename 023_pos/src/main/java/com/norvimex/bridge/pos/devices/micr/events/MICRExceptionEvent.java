/*
 * Error event that adds nothing to DeviceErrorEvent beyond passing its message string up.
 */
package com.norvimex.bridge.pos.devices.micr.events;

import com.norvimex.bridge.pos.devices.DeviceErrorEvent;

@SuppressWarnings("UnusedDeclaration")
public class MICRExceptionEvent extends DeviceErrorEvent {

    public MICRExceptionEvent(String errorMessage) {
        super(errorMessage);
    }


}
