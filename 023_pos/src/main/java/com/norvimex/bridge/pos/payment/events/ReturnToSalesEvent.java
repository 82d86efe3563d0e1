/*
 * Signals a return to the sales step; it carries no data.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

public class ReturnToSalesEvent extends Event {

    public ReturnToSalesEvent() {}
}
