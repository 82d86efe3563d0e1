/*
 * Carries an option id and a raw additional-data map, the same pair
 * InitPaymentOnServiceAndExternalCardAuxEvent holds. Both are set by the constructor and can be
 * replaced through setters.
 */
package com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class ShowWhithdrawalForExternalCardEvent extends Event{
    private Integer optionId;
    private Map additionalData;

    public ShowWhithdrawalForExternalCardEvent(Integer optionId, Map additionalData) {
        this.optionId = optionId;
        this.additionalData = additionalData;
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
