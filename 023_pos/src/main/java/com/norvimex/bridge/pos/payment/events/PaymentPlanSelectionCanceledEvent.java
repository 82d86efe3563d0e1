/*
 * Signals a cancelled payment plan selection; it carries no data.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

public class PaymentPlanSelectionCanceledEvent extends Event {

    public PaymentPlanSelectionCanceledEvent() {
    }
}
