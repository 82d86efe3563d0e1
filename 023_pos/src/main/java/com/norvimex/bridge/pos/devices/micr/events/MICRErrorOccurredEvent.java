/*
 * Error event whose only content is the message string passed up to DeviceErrorEvent.
 */
package com.norvimex.bridge.pos.devices.micr.events;

import com.norvimex.bridge.pos.devices.DeviceErrorEvent;

@SuppressWarnings("UnusedDeclaration")
public class MICRErrorOccurredEvent extends DeviceErrorEvent {


    public MICRErrorOccurredEvent(String errorMessage) {
        super(errorMessage);
    }


}
