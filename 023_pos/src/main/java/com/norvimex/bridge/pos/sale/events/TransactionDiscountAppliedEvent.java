package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Declaracao do evento
 */
public class TransactionDiscountAppliedEvent extends Event {
}
