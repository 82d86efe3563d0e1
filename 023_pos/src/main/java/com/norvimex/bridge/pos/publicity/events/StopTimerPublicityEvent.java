/*
 * An event with no data; its arrival makes the presenter stop the banner model's timer.
 */
package com.norvimex.bridge.pos.publicity.events;

import com.norvimex.bridge.mvp.Event;

public class StopTimerPublicityEvent extends Event{

    public StopTimerPublicityEvent() {
    }
}
