/*
 * Event holding one URL string, given at construction and replaceable through the setter. No check
 * is made on the value, so null or empty passes through unchanged.
 */
package com.norvimex.bridge.liverpool.pos.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Se utiliza para Hipoteca Verde
 */
public class TransactionFinishedGreenMortgageEvent extends Event {

    private String greenMortgageUrl;

    public TransactionFinishedGreenMortgageEvent(String greenMortgageUrl) {
        this.greenMortgageUrl = greenMortgageUrl;
    }

    public String getGreenMortgageUrl() {
        return greenMortgageUrl;
    }

    public void setGreenMortgageUrl(String greenMortgageUrl) {
        this.greenMortgageUrl = greenMortgageUrl;
    }
}
