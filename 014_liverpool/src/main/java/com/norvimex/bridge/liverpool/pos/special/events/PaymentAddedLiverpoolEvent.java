package com.norvimex.bridge.liverpool.pos.special.events;

import com.norvimex.bridge.mvp.Event;

/**
 * A tender was added in a special transaction.
 */
public class PaymentAddedLiverpoolEvent extends Event {

    private String payment;

    public PaymentAddedLiverpoolEvent(String payment) {
        this.payment = payment;
    }

    public String getPayment() {
        return payment;
    }
}
