/*
 * Error event raised when the search for transactions to reprint fails; both constructors pass the
 * exception, and optionally popup show and hide callbacks, straight to ErrorOccurredEvent.
 */
package com.norvimex.bridge.pos.reprint.events;

import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

public class FindTransactionsForReprintingErrorEvent extends ErrorOccurredEvent {

    public FindTransactionsForReprintingErrorEvent(Exception e) {
        super(e);
    }

    public FindTransactionsForReprintingErrorEvent(Exception e, PopupCallback onShownCallback, PopupCallback onHiddenCallback) {
        super(e, onShownCallback, onHiddenCallback);
    }

}
