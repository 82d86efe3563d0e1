/*
 * Creation error for a triad, handing its id and exception to CreationErrorEvent.
 */
package com.norvimex.bridge.mvp.events;

public class TriadCreationErrorEvent extends CreationErrorEvent {
    public TriadCreationErrorEvent(String triadId, Exception exception) {
        super(triadId, exception);
    }
}
