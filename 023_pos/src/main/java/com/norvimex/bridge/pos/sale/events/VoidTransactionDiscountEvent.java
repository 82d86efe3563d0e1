/*
 * An event carrying one Integer type, set at construction and returned by getType.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

public class VoidTransactionDiscountEvent extends Event {

    private Integer type;

    public VoidTransactionDiscountEvent(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
