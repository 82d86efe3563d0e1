package com.norvimex.bridge.liverpool.pos.paymentOnAccount.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Starts a service payment transaction for the given option (transaction subtype).
 */
public class InitPaymentServiceEvent extends Event {

    private Integer optionId;

    public InitPaymentServiceEvent(Integer optionId) {
        // Boxed, so a null option is carried as it is.
        this.optionId = optionId;
    }

    public Integer getOptionId() {
        return optionId;
    }
}
