package com.norvimex.bridge.pos.devices.keyboard.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Keyboard Device event.
 * <P>
 * This event is handled by
 * {@link #com.norvimex.bridge.pos.devices.keyboard.KeyboardPresenter.handleEvent(KeyboardStatusUpdatedEvent)}
 * call.
 * 
 * @file KeyboardStatusUpdatedEvent.java
 */
public class KeyboardStatusUpdatedEvent extends Event
{
    /**
     * Kept as a raw int; this class places no range on it and assigns no meaning to values.
     */
    private int status;
    /**
     * Use to create an instance of the class
     *
     * @param status the keyboard status.
     */
    public KeyboardStatusUpdatedEvent(int status)
    {
        this.status = status;
    }

    /**
     * Read-only after construction; no setter exists.
     */
    public int getStatus() { return status; }
    

} /* end of class KeyboardStatusUpdatedEvent */
