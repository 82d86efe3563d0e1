/*
 * Event pairing an order string with a DecimalNumber quantity. Both come from the constructor and
 * can be changed later through setters.
 */
package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.mvp.Event;

public class CalculatePickMixEvent extends Event {

    /**
     * Both fields are package-private, so classes in this package can read or change them
     * directly, without the setters.
     */
    String order;
    DecimalNumber qty;

    public CalculatePickMixEvent(String order, DecimalNumber qty) {
        this.order = order;
        this.qty = qty;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public DecimalNumber getQty() {
        return qty;
    }

    public void setQty(DecimalNumber qty) {
        this.qty = qty;
    }
}
