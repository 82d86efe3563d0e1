/*
 * Payload-free event type whose class alone marks a canceled monedero transaction.
 */
package com.norvimex.bridge.pos.monederogiftcard.events;

import com.norvimex.bridge.mvp.Event;

public class MGCTransactionCanceledEvent extends Event
{
    public MGCTransactionCanceledEvent()
    {}
}
