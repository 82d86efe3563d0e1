/*
 * Event with no fields and an explicit no-argument constructor; its class is its only content.
 */
package com.norvimex.bridge.pos.credit.events;

import com.norvimex.bridge.mvp.Event;

public class PaymentCreditEvent extends Event{


    /**
     * Default constructor
     */
    public PaymentCreditEvent(){}

}
