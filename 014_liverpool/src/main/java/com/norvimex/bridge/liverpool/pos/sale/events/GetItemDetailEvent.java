package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Asks for the detail of the item with the given code.
 */
public class GetItemDetailEvent extends Event {

    private String code;

    /**
     * Stores the item code unchanged; null is accepted without a check.
     */
    public GetItemDetailEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
