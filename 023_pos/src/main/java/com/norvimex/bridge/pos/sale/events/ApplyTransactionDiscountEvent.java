package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Applies a discount to the whole transaction: the discount type and its value.
 */
public class ApplyTransactionDiscountEvent extends Event {

    private Integer type;
    /**
     * Value kept as text; parsing it and its meaning for each type are left to the receiver.
     */
    private String value;

    public ApplyTransactionDiscountEvent(Integer type, String value) {
        this.type = type;
        this.value = value;
    }

    public Integer getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
