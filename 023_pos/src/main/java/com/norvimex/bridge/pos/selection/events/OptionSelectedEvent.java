package com.norvimex.bridge.pos.selection.events;

import com.norvimex.bridge.mvp.Event;

/**
 * A transaction option (a transaction subtype id) was chosen; extra values travel as properties.
 */
public class OptionSelectedEvent extends Event {

    /**
     * Boxed Integer, so null is accepted and returned unchanged.
     */
    private Integer optionId;

    public OptionSelectedEvent(Integer optionId) {
        this.optionId = optionId;
    }

    public Integer getOptionId() {
        return optionId;
    }
}
