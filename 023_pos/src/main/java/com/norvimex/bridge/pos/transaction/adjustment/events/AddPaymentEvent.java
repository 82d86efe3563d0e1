/*
 * Event holding a payment request: a tender ID, an amount kept as text, and a raw, unchecked map
 * of extra data, all exposed through getters.
 */
package com.norvimex.bridge.pos.transaction.adjustment.events;

import com.norvimex.bridge.mvp.Event;

import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class AddPaymentEvent extends Event {

    private Integer tenderID;
    private String amount;
    private Map additionalData;

    public AddPaymentEvent(Integer tenderID, String amount) {
        // Supplies an empty LinkedHashMap so the two-argument form never yields a null map and
        // later insertions keep their order.
        this(tenderID, amount, new LinkedHashMap());
    }

    public AddPaymentEvent(Integer tenderID, String amount, Map additionalData) {
        this.tenderID = tenderID;
        this.amount = amount;
        this.additionalData = additionalData;
    }

    public Integer getTenderID() {
        return tenderID;
    }

    public String getAmount() {
        return amount;
    }

    public Map getAdditionalData() {
        return additionalData;
    }
}
