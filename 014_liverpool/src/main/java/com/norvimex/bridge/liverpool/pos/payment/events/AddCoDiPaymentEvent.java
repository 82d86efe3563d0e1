/*
 * Carries the amount of a payment to add as an event. The amount is kept as the text it was given,
 * unparsed, and is the only value the constructor sets.
 */
package com.norvimex.bridge.liverpool.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

/**
 * Event to add a CoDi payment.
 */
public class AddCoDiPaymentEvent extends Event {

    private String amount;

    private Map additionalData;

    public AddCoDiPaymentEvent(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public Map getAdditionalData() {
        return additionalData;
    }
}
