/*
 * Signals that a payment was added; it carries no data of its own.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

public class PaymentAddedEvent extends Event {

    public PaymentAddedEvent() {

    }
}
