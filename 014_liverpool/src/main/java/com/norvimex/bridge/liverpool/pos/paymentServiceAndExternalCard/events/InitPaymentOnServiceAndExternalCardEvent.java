/*
 * Carries the start of the task: an option id, an optional selected-option string and a raw
 * additional-data map. Two constructors differ only in whether optionSelected is filled in.
 */
package com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class InitPaymentOnServiceAndExternalCardEvent extends Event {
    private Integer optionId;
    private String optionSelected;
    private Map additionalData;

    /**
     * Leaves optionSelected null. For events built this way, getOptionSelected returns null until
     * setOptionSelected is called.
     */
    public InitPaymentOnServiceAndExternalCardEvent(Integer optionId, Map additionalData){
        this.optionId=optionId;
        this.additionalData=additionalData;
    }

    /**
     * Sets all three fields.
     */
    public InitPaymentOnServiceAndExternalCardEvent(Integer optionId, String optionSelected, Map additionalData){
        this.optionId=optionId;
        this.optionSelected=optionSelected;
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

    public String getOptionSelected() {
        return optionSelected;
    }

    public void setOptionSelected(String optionSelected) {
        this.optionSelected = optionSelected;
    }
}
