/*
 * Signals a cancelled NCC selection; it carries no data.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

public class PaymentNCCSelectionCanceledEvent extends Event {

    public PaymentNCCSelectionCanceledEvent() {
    }
}
