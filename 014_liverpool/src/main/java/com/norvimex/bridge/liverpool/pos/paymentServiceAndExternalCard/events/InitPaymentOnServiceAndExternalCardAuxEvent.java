/*
 * Carries an option id and a raw additional-data map. Both are set by the constructor and can be
 * changed through setters. Unlike InitPaymentOnServiceAndExternalCardEvent, it has no
 * selected-option text.
 */
package com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class InitPaymentOnServiceAndExternalCardAuxEvent extends Event{
    /**
     * A boxed Integer, so the id may be null.
     */
    private Integer optionId;
    private Map additionalData;

    public InitPaymentOnServiceAndExternalCardAuxEvent(Integer optionId, Map additionalData){
        this.optionId=optionId;
        this.additionalData=additionalData;
    }

    public Integer getOptionId() {
        return optionId;
    }

    public void setOptionId(Integer optionId) {
        this.optionId = optionId;
    }

    public Map getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(Map additionalData) {
        this.additionalData = additionalData;
    }
}
