package com.norvimex.bridge.pos.transaction.events;

import com.norvimex.bridge.mvp.Event;

/**
 * The transaction goes to payment with the given option (transaction subtype) selected.
 */
public class TransactionPaymentSelectedEvent extends Event {

    /**
     * Boxed Integer, so it may be null. Check it before unboxing.
     */
    private Integer optionId;

    public TransactionPaymentSelectedEvent(Integer optionId) {
        this.optionId = optionId;
    }

    public Integer getOptionId() {
        return optionId;
    }
}
