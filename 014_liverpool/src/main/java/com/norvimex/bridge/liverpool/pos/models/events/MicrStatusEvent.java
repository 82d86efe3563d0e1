/*
 * Event carrying a message, which may be null, and a clean flag that starts false and changes only
 * through setClean.
 */
package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.mvp.Event;

public class MicrStatusEvent extends Event {
    /**
     * Stays null until the constructor stores the passed message.
     */
    private String message = null;
    private boolean clean = false;

    public MicrStatusEvent(String message){
        setMessage(message);
        setClean(clean);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isClean() {
        return clean;
    }

    public void setClean(boolean clean) {
        this.clean = clean;
    }
}
