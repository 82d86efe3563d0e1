/*
 * Carries a find request: a reference, a service name kept in the field servicio, and a raw
 * additional-data map. All three are set by the constructor and can be replaced through setters.
 */
package com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class FindPaymentOnServiceAndExternalCardEvent extends Event {
    /**
     * The capitalised field is assigned without a this prefix. That works because the parameters
     * are named reference in lower case, so neither one shadows the field.
     */
    private String Reference;
    private String servicio;
    private Map additionalData;

    public FindPaymentOnServiceAndExternalCardEvent(String reference, String servicio, Map additionalData) {
        Reference = reference;
        this.servicio = servicio;
        this.additionalData = additionalData;
    }

    public String getReference() {
        return Reference;
    }

    public void setReference(String reference) {
        Reference = reference;
    }

    public String getServicio() {
        return servicio;
    }

    public void setServicio(String servicio) {
        this.servicio = servicio;
    }

    public Map getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(Map additionalData) {
        this.additionalData = additionalData;
    }
}
