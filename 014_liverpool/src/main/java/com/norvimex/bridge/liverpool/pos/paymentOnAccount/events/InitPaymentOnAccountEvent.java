package com.norvimex.bridge.liverpool.pos.paymentOnAccount.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Event to init the payment on account process from the base view payment on account.
 */
public class InitPaymentOnAccountEvent extends Event {

    /**
     * Carries no data; the type alone triggers the start of the process.
     */
    public InitPaymentOnAccountEvent() {
    }

}
