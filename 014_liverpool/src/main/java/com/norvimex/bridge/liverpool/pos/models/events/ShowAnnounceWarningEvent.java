package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Shows an announce in the warning popup, without a close option.
 */
public class ShowAnnounceWarningEvent extends Event {

    private String responseMessage;

    public ShowAnnounceWarningEvent(String responseMessage) {
        // Carried as given, null included.
        this.responseMessage = responseMessage;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
