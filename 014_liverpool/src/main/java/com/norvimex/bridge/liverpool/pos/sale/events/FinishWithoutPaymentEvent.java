package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Finishes the sale without the flow of payments.
 */
public class FinishWithoutPaymentEvent extends Event {
}
