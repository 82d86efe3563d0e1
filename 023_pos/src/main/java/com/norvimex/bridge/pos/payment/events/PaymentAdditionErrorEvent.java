/*
 * An ErrorOccurredEvent for a failed payment addition. Both constructors pass straight to the
 * parent; the longer one adds callbacks for when the popup is shown and hidden.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

public class PaymentAdditionErrorEvent extends ErrorOccurredEvent {

    public PaymentAdditionErrorEvent(Exception ex) {
        super(ex);
    }

    public PaymentAdditionErrorEvent(Exception ex, PopupCallback onShownCallback, PopupCallback onHiddenCallback) {
        super(ex, onShownCallback, onHiddenCallback);
    }
}
