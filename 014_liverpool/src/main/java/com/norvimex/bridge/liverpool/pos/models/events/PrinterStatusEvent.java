/*
 * Event carrying a printer message and a clean flag, both set by the constructor through the
 * setters.
 */
package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.mvp.Event;

public class PrinterStatusEvent extends Event {
    /**
     * Package-private fields, so code in this package may bypass the setters.
     */
    String message = null;
    boolean clean = false;

    public PrinterStatusEvent(String message, boolean clean){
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
