package com.norvimex.bridge.liverpool.pos.paymentOnAccount.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Ocurs when the segment has been added.
 */
public class SegmentAddedEvent extends Event {

    /**
     * Carries no data about which segment was added.
     */
    public SegmentAddedEvent() {
    }

}
