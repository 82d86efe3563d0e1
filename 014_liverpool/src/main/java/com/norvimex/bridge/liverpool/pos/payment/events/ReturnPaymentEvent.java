/*
 * Carries no data; its type alone is the signal to handlers.
 */
package com.norvimex.bridge.liverpool.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Returns to previous screen.
 */
public class ReturnPaymentEvent  extends Event{

    public ReturnPaymentEvent() {
    }

}
