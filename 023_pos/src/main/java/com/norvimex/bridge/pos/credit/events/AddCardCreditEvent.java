/*
 * Event carrying an amount string, a Boolean void flag and a raw map of extra data. Its fields are
 * set only through the constructors, since it has no setters.
 */
package com.norvimex.bridge.pos.credit.events;

import com.norvimex.bridge.mvp.Event;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddCardCreditEvent extends Event {
    private String amount;
    private Boolean voidFlag;
    private Map additionalData;

    /**
     * Leaves every field null, so all three getters return null after this constructor.
     */
    public AddCardCreditEvent() {
    }

    public AddCardCreditEvent(String amount, Boolean voidFlag) {
        // Supplies an empty LinkedHashMap, so getAdditionalData is non-null and keeps entries in
        // insertion order.
        this(amount, voidFlag, new LinkedHashMap());
    }

    public AddCardCreditEvent(String amount, Boolean voidFlag, Map additionalData) {
        this.amount = amount;
        this.voidFlag = voidFlag;
        this.additionalData = additionalData;
    }

    public String getAmount() {
        return amount;
    }

    public Boolean getVoidFlag() {
        return voidFlag;
    }

    public Map getAdditionalData() {
        return additionalData;
    }

}
