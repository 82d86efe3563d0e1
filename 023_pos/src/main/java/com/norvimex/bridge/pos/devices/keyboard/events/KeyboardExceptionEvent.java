package com.norvimex.bridge.pos.devices.keyboard.events;

import com.norvimex.bridge.pos.devices.DeviceErrorEvent;

/**
 * Keyboard Device event.
 * 
 * @file KeyboardExceptionEvent.java
 */
public class KeyboardExceptionEvent extends DeviceErrorEvent
{

    /**
     * Use to create an instance of the class
     * 
     * @param msg A message describing the nature of the error.
     */
    public KeyboardExceptionEvent(String msg)
    {
        // Shares the DeviceErrorEvent base with the error event; the keyboard presenter registers
        // no handler for it.
        super(msg);
    }

} /* end of class KeyboardExceptionEvent */
