package com.norvimex.bridge.pos.publicity.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Time to change the publicity shown in the banner; carries the publicity to show, empty for the
 * next one.
 */
public class ChangePublicityEvent extends Event {

    /**
     * Stored as passed, with no check; null is not turned into empty here.
     */
    private String publicity;

    public ChangePublicityEvent(String publicity) {
        this.publicity = publicity;
    }

    public String getPublicity() {
        return publicity;
    }
}
