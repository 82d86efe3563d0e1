package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Asks for the variants of the item with the given internal code.
 */
public class FindVariantsEvent extends Event {

    private String internalCode;

    /**
     * Stores the internal code unchanged; a null code is not rejected by this event.
     */
    public FindVariantsEvent(String internalCode) {
        this.internalCode = internalCode;
    }

    public String getInternalCode() {
        return internalCode;
    }
}
