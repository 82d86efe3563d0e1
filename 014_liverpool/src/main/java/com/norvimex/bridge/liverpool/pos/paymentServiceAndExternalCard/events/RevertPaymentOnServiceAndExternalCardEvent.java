/*
 * Carries a revert request: a reference and a raw additional-data map, both set by the constructor
 * and replaceable by setters.
 */
package com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class RevertPaymentOnServiceAndExternalCardEvent extends Event{
    /**
     * Assigned without this, which is safe because the parameters are named reference in lower
     * case.
     */
    private String Reference;
    private Map additionalData;

    public RevertPaymentOnServiceAndExternalCardEvent(String reference, Map additionalData) {
        Reference = reference;
        this.additionalData = additionalData;
    }

    public String getReference() {
        return Reference;
    }

    public void setReference(String reference) {
        Reference = reference;
    }

    public Map getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(Map additionalData) {
        this.additionalData = additionalData;
    }
}
