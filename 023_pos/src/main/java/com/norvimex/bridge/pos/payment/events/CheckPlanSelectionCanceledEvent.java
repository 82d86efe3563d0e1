/*
 * Signals a cancelled check plan selection; it carries no data.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

public class CheckPlanSelectionCanceledEvent extends Event {

    public CheckPlanSelectionCanceledEvent() {
    }
}
