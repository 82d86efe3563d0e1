/*
 * An event with no payload; handlers can tell it apart only by its class.
 */
package com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events;

import com.norvimex.bridge.mvp.Event;

public class SuccessfulPaymentOnServiceAndExternalCardEvent extends Event{
    public SuccessfulPaymentOnServiceAndExternalCardEvent() {
    }
}
