package com.norvimex.bridge.liverpool.pos.paymentOnAccount.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Event for hiding the processing payment view.
 */
public class HideProcessingPaymentAccountEvent extends Event {

    /**
     * Carries no data; receiving the event is the whole message.
     */
    public HideProcessingPaymentAccountEvent(){
    }

}
