/*
 * Carries keyboard input as a String; Presenter passes it to a showing view's processKey.
 */
package com.norvimex.bridge.mvp.events;

import com.norvimex.bridge.mvp.Event;

public class KeyboardDataOccurredEvent extends Event {
    private String value;

    public KeyboardDataOccurredEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
