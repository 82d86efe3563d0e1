package com.norvimex.bridge.liverpool.pos.special.events;

import com.norvimex.bridge.pos.payment.events.PaymentAddedEvent;

/**
 * A tender was added in a special transaction.
 */
public class PaymentAddedLiverpoolEvent extends PaymentAddedEvent {

    private String payment;

    /**
     * The parent's no-argument constructor runs implicitly; the payment text is stored only in
     * this class.
     */
    public PaymentAddedLiverpoolEvent(String payment) {
        this.payment = payment;
    }

    public String getPayment() {
        return payment;
    }
}
