/*
 * Declares two handle overloads: one takes a raw exception, the other an ErrorOccurredEvent
 * wrapping one.
 */
package com.norvimex.bridge.pos;

import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

/**
 * Interface for handling exceptions.
 */
public interface ExceptionHandler {
    public void handle( Exception throwable );

    public void handle( ErrorOccurredEvent errorOccurredEvent );

}
