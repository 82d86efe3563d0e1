package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Shows a message in the warning popup, without a close option.
 */
public class ShowMessageEvent extends Event {

    private String msg;

    public ShowMessageEvent(String msg) {
        // Carried as given, and a null message is not replaced.
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
