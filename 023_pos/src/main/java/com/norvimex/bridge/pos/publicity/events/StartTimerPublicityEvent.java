/*
 * An event with no data; its arrival makes the presenter start the banner model's timer.
 */
package com.norvimex.bridge.pos.publicity.events;

import com.norvimex.bridge.mvp.Event;

public class StartTimerPublicityEvent extends Event{

    public StartTimerPublicityEvent() {
    }
}
