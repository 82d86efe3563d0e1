/*
 * An event with no payload; its class alone tells handlers which action fired.
 */
package com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events;

import com.norvimex.bridge.mvp.Event;

public class FindPaymentOnServiceAndExternalCardAuxEvent extends Event {
    public FindPaymentOnServiceAndExternalCardAuxEvent(){}
}
