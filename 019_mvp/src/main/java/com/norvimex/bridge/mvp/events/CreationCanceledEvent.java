/*
 * Signals that creation was canceled and carries the list of exceptions; the same list reference
 * is stored and returned.
 */
package com.norvimex.bridge.mvp.events;

import com.norvimex.bridge.mvp.Event;

import java.util.List;

public class CreationCanceledEvent extends Event {
    private List exceptions;

    public CreationCanceledEvent(List exceptions) {
        this.exceptions = exceptions;
    }

    public List getExceptions() {
        return exceptions;
    }
}
