package com.norvimex.bridge.pos.messages.error.events;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.PopupCallback;

/**
 * Base event that will be fired when an error occurs.
 */
public class ErrorOccurredEvent extends Event {

    private Exception exception;
    private PopupCallback onShownCallback;
    private PopupCallback onHiddenCallback;

    public ErrorOccurredEvent(Exception exception) {
        // No popup callbacks, so both getters return null for this event.
        this(exception, null, null);
    }

    public ErrorOccurredEvent(Exception exception, PopupCallback onShownCallback, PopupCallback onHiddenCallback) {
        this.exception = exception;
        this.onShownCallback = onShownCallback;
        this.onHiddenCallback = onHiddenCallback;
    }

    public Exception getException() {
        return exception;
    }

    /**
     * Throws NullPointerException when the event was built with a null exception.
     */
    public String getMessage() {
        return exception.getMessage();
    }

    /**
     * Gets the on shown callback.
     * @return PopupCallback containing the method to call when the error popup is shown
     */
    public PopupCallback getOnShownCallback() {
        // May be null; callers must check before invoking.
        return onShownCallback;
    }
    
    /**
     * Gets the on hidden callback.
     * @return PopupCallback containing the method to call when the error popup is hidden
     */
    public PopupCallback getOnHiddenCallback() {
        // May be null; callers must check before invoking.
        return onHiddenCallback;
    }    
}
