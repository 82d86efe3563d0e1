/*
 * Carries the quantity as unparsed text, matching ITenderControlModel.setPaymentQuantity, whose
 * signature can throw ValidationException.
 */
package com.norvimex.bridge.pos.transaction.control.events;

import com.norvimex.bridge.mvp.Event;

public class SetControlPaymentQuantityEvent extends Event {
    private String quantity;

    public SetControlPaymentQuantityEvent(String quantity) {
        this.quantity = quantity;
    }

    public String getQuantity() {
        return quantity;
    }
}
