/*
 * Subclass of ErrorOccurredEvent that adds no state of its own, so listeners can tell this error
 * apart only by its type.
 */
package com.norvimex.bridge.pos.franking.events;

import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

public class CancelFrankingRequestErrorEvent extends ErrorOccurredEvent {
    public CancelFrankingRequestErrorEvent(Exception exception) {
        super(exception);
    }

    /**
     * The popup shown and hidden callbacks are passed straight to the parent constructor.
     */
    public CancelFrankingRequestErrorEvent(Exception exception,
                                           PopupCallback onShown, PopupCallback onHidden) {
        super(exception, onShown, onHidden);
    }
}
