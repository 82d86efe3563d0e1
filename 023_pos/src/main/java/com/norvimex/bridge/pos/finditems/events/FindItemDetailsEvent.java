package com.norvimex.bridge.pos.finditems.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Asks for the details of the item with the given code.
 */
public class FindItemDetailsEvent extends Event {

    private String code;

    /**
     * The code is kept as given, with no trimming or check.
     */
    public FindItemDetailsEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
