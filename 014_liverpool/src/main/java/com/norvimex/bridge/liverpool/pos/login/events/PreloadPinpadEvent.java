/*
 * Event optionally carrying a binesID string. The no-argument constructor leaves it null, so
 * handlers must tolerate a missing value.
 */
package com.norvimex.bridge.liverpool.pos.login.events;

import com.norvimex.bridge.mvp.Event;

public class PreloadPinpadEvent extends Event {
    private String binesID;

    public PreloadPinpadEvent() {
    }

    public PreloadPinpadEvent(String binesID) {
        this.binesID = binesID;
    }

    public String getBinesID() {
        return binesID;
    }

    public void setBinesID(String binesID) {
        this.binesID = binesID;
    }
}
