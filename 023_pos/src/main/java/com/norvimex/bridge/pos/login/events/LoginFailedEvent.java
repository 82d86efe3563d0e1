package com.norvimex.bridge.pos.login.events;

import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

/**
 * The login in process failed, the attached <code>Throwable</code>
 * contains the reason
 *
 */
public class LoginFailedEvent extends ErrorOccurredEvent {

    /**
     * The exception is passed to the error event and holds the reason the login failed.
     */
    public LoginFailedEvent(Exception e) {
        super(e);
    }

    /**
     * Same as above, with callbacks for when the error popup is shown and hidden.
     */
    public LoginFailedEvent(Exception t,
            PopupCallback onShownCallback,
            PopupCallback onHiddenCallback) {
        super(t,onShownCallback,onHiddenCallback);
    }

}
