package com.norvimex.bridge.pos.lockinput.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Used to unlock the screen
 * @see LockInputEvent
 */
public class UnlockInputEvent extends Event {

}
