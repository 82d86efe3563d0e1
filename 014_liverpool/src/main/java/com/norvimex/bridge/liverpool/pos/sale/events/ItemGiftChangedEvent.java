package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * The gift mark of the item line with the given sequence number changed.
 */
public class ItemGiftChangedEvent extends Event {

    /**
     * Boxed Integer, so it may be null; compare values with equals, not ==.
     */
    private Integer sequenceNumber;

    public ItemGiftChangedEvent(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }
}
