package com.norvimex.bridge.pos.login.events;

import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

/**
 * The startup in process failed, the attached <code>Throwable</code>
 * contains the reason
 *
 */
public class StartupFailedEvent extends ErrorOccurredEvent {

    /**
     * The exception passed here holds the reason the startup failed.
     */
    public StartupFailedEvent(Exception t) {
        super(t);
    }

}
