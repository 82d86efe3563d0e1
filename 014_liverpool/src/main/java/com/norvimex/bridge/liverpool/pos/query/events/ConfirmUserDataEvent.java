package com.norvimex.bridge.liverpool.pos.query.events;

import com.norvimex.bridge.mvp.Event;

/**
 * The two values typed to confirm the user data (user and password) in the query services.
 */
public class ConfirmUserDataEvent extends Event {

    private String value;
    private String value2;

    /**
     * Argument order matters: the first value comes back from getValue and the second from
     * getValue2.
     */
    public ConfirmUserDataEvent(String value, String value2) {
        this.value = value;
        this.value2 = value2;
    }

    public String getValue() {
        return value;
    }

    public String getValue2() {
        return value2;
    }
}
