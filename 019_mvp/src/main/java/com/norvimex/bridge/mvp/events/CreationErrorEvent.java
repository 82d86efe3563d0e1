package com.norvimex.bridge.mvp.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Failure while creating a component or triad; a handler may ask to cancel the remaining creation.
 */
public abstract class CreationErrorEvent extends Event {
    private String id;
    private Exception exception;
    /**
     * Starts false: the remaining creation is cancelled only when a handler sets this to true.
     */
    private boolean cancelCreation = false;

    public CreationErrorEvent(String id, Exception exception) {
        this.id = id;
        this.exception = exception;
    }

    public String getId() {
        return id;
    }

    public Exception getException() {
        return exception;
    }

    public boolean isCancelCreation() {
        return cancelCreation;
    }

    public void setCancelCreation(boolean cancelCreation) {
        this.cancelCreation = cancelCreation;
    }
}
