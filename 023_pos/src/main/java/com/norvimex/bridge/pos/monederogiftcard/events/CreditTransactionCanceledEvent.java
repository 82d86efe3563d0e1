/*
 * Payload-free event type whose class alone marks a canceled credit transaction.
 */
package com.norvimex.bridge.pos.monederogiftcard.events;

import com.norvimex.bridge.mvp.Event;

public class CreditTransactionCanceledEvent extends Event
{
    public CreditTransactionCanceledEvent(){}
}
