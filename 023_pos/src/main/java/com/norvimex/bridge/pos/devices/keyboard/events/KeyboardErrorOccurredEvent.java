package com.norvimex.bridge.pos.devices.keyboard.events;

import com.norvimex.bridge.pos.devices.DeviceErrorEvent;

/**
 * Keyboard Device event.
 * <P>
 * This event is handled by
 * {@link #com.norvimex.bridge.pos.devices.keyboard.KeyboardPresenter.handleEvent(KeyboardErrorOccurredEvent)}
 * call.
 * 
 * @file KeyboardErrorOccurredEvent.java
 */
public class KeyboardErrorOccurredEvent extends DeviceErrorEvent
{

    /**
     * Use to create an instance of the class
     * 
     * @param msg A message describing the nature of the error.
     */
    public KeyboardErrorOccurredEvent(String msg)
    {
        // Reusing DeviceErrorEvent lets handlers registered for generic device errors accept
        // keyboard errors as a subtype.
        super(msg);
    }

} /* end of class KeyboardErrorOccurredEvent */
