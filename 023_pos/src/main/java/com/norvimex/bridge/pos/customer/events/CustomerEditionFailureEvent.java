/*
 * Immutable event reporting that a customer edit failed. It holds the same message and outcome
 * pair as the creation failure event, both fixed at construction.
 */
package com.norvimex.bridge.pos.customer.events;

import com.norvimex.bridge.mvp.Event;

public class CustomerEditionFailureEvent extends Event {

    private final String message;
    private final String outcome;

    public CustomerEditionFailureEvent(String message, String outcome) {
        this.message = message;
        this.outcome = outcome;
    }

    public String getMessage() {
        return message;
    }

    public String getOutcome() {
        return outcome;
    }

}
