package com.norvimex.bridge.liverpool.pos.paymentOnAccount.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Occurs when the option is selected from the options actionbar.
 */
public class PaymentOnAccountTypeSelectedEvent extends Event {

    /**
     * Carries no data, so the chosen option has to be read from elsewhere.
     */
    public PaymentOnAccountTypeSelectedEvent() {
    }

}
