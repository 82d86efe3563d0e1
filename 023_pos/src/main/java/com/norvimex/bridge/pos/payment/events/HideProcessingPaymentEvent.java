/*
 * Signals that the processing-payment display should be hidden; it carries no data.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

public class HideProcessingPaymentEvent extends Event {

    public HideProcessingPaymentEvent() {
    }

}
