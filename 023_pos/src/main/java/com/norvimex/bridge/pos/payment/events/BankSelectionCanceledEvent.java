/*
 * Signals a cancelled bank selection; it carries no data of its own.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

public class BankSelectionCanceledEvent extends Event {

    public BankSelectionCanceledEvent() {
    }
}
