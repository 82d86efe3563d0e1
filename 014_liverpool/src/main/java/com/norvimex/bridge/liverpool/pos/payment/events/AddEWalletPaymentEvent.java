/*
 * Carries the amount of an electronic wallet payment to add, as unparsed text. The constructor
 * sets only the amount. The entry method and additional data are read through their getters.
 */
package com.norvimex.bridge.liverpool.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

/**
 * Event to add an electronic wallet payment.
 */
public class AddEWalletPaymentEvent extends Event {

    private String amount;

    private String entryMethod;
    private Map additionalData;

    public AddEWalletPaymentEvent(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public String getEntryMethod() {
        return entryMethod;
    }
    public Map getAdditionalData() {
        return additionalData;
    }
}
