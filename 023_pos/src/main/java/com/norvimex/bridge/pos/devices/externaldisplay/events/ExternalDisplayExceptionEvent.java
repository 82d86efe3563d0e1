/*
 * Passes its message string unchanged to the DeviceErrorEvent constructor and adds nothing else.
 */
package com.norvimex.bridge.pos.devices.externaldisplay.events;

import com.norvimex.bridge.pos.devices.DeviceErrorEvent;

public class ExternalDisplayExceptionEvent extends DeviceErrorEvent {

    public ExternalDisplayExceptionEvent(String message){
        super(message);
    }
}
