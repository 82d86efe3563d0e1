package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Notifies that an item was selected; the option id is null when none is given.
 */
public class ItemSelectedEvent extends Event {
    /**
     * Boxed Integer, so null is a valid state distinct from any option id.
     */
    protected Integer optionId;

    /**
     * Leaves optionId null so handlers can tell that no option was chosen.
     */
    public ItemSelectedEvent() {
        this.optionId = null;
    }

    public ItemSelectedEvent(Integer optionId) {
        this.optionId = optionId;
    }

    public Integer getOptionId() {
        return optionId;
    }
}
