package com.norvimex.bridge.pos.lockinput.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Used to lock the screen in the middle of some state.
 *
 */
public class LockInputEvent extends Event {

}
