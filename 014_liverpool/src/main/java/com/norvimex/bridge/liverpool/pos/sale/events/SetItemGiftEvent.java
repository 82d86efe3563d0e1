/*
 * Event that marks whether an item is a gift, optionally tied to an item sequence number.
 */
package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

public class SetItemGiftEvent extends Event {

    private Integer sequenceNumber;
    private Boolean giftItem;

    public SetItemGiftEvent(Integer sequenceNumber, Boolean giftItem) {
        this.sequenceNumber = sequenceNumber;
        this.giftItem = giftItem;
    }

    /**
     * sequenceNumber stays null here unless setSequenceNumber fills it in later.
     */
    public SetItemGiftEvent(Boolean giftItem) {
        this.giftItem = giftItem;
    }

    /**
     * Returns the boxed Boolean, so unboxing it throws NullPointerException if null was passed in.
     */
    public Boolean isGiftItem() {
        return giftItem;
    }

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
}
