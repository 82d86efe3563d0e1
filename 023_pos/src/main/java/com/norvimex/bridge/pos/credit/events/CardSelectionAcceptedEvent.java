/*
 * Event holding two strings about a chosen payment plan: a code and an installments value. Both
 * are set once in the constructor and read back through getters, and there are no setters.
 */
package com.norvimex.bridge.pos.credit.events;

import com.norvimex.bridge.mvp.Event;

public class CardSelectionAcceptedEvent extends Event {
    private String paymentPlanVtolCode;
    private String paymentPlanInstallments;

    /**
     * Neither argument is checked, so null or empty strings pass through unchanged.
     */
    public CardSelectionAcceptedEvent(String paymentPlanVtolCode, String paymentPlanInstallments) {
        this.paymentPlanVtolCode = paymentPlanVtolCode;
        this.paymentPlanInstallments = paymentPlanInstallments;
    }

    /**
     * @return the paymentPlanVtolCode
     */
    public String getPaymentPlanVtolCode() {
        return paymentPlanVtolCode;
    }

    /**
     * @return the paymentPlanInstallments
     */
    public String getPaymentPlanInstallments() {
        return paymentPlanInstallments;
    }
}
