/*
 * Carries the NccData picked in an accepted NCC selection; the value is set at construction and
 * afterwards only read.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.bcore.business.representations.NccData;
import com.norvimex.bridge.mvp.Event;

public class PaymentNCCSelectionAcceptedEvent extends Event {

    private NccData nccData;

    public PaymentNCCSelectionAcceptedEvent(NccData nccData) {
        this.nccData = nccData;
    }

    public NccData getNccData() {
        return nccData;
    }
}
