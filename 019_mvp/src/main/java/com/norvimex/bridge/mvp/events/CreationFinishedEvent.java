/*
 * Signals that creation finished and carries the list of exceptions; the list reference is stored
 * and returned uncopied.
 */
package com.norvimex.bridge.mvp.events;

import com.norvimex.bridge.mvp.Event;

import java.util.List;

public class CreationFinishedEvent extends Event {
    private List exceptions;

    public CreationFinishedEvent(List exceptions) {
        this.exceptions = exceptions;
    }

    public List getExceptions() {
        return exceptions;
    }
}
