/*
 * Carries a check payment request: a tender id, the amount as text, a void flag and a map of extra
 * data. The three-argument constructor passes a new empty LinkedHashMap to the four-argument one,
 * so the map is null only when a caller passes null explicitly.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddCheckPaymentEvent extends Event {

    private Integer tenderID;
    private String amount;
    private Boolean voidFlag;
    private Map additionalData;

    public AddCheckPaymentEvent(Integer tenderID, String amount, Boolean voidFlag) {
        this(tenderID, amount, voidFlag, new LinkedHashMap());
    }

    public AddCheckPaymentEvent(Integer tenderID, String amount, Boolean voidFlag, Map additionalData) {
        this.tenderID = tenderID;
        this.amount = amount;
        this.voidFlag = voidFlag;
        this.additionalData = additionalData;
    }

    public Integer getTenderID() {
        return tenderID;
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
