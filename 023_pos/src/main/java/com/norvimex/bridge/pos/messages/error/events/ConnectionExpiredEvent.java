/*
 * Error event for an expired connection that only forwards its exception, and optionally the popup
 * shown and hidden callbacks, to ErrorOccurredEvent.
 */
package com.norvimex.bridge.pos.messages.error.events;

import com.norvimex.bridge.pos.PopupCallback;

public class ConnectionExpiredEvent extends ErrorOccurredEvent
{
    public ConnectionExpiredEvent(Exception exception)
    {
        super(exception);
    }
    public ConnectionExpiredEvent(Exception exception, PopupCallback onShown, PopupCallback onHidden)
    {
        super(exception, onShown, onHidden);
    }
}
