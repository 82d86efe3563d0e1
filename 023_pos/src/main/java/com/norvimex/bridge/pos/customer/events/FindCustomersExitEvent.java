/*
 * Event signalling exit from the customer search, with an optional returnTo string.
 */
package com.norvimex.bridge.pos.customer.events;

import com.norvimex.bridge.mvp.Event;

public class FindCustomersExitEvent extends Event {

    private String returnTo;

    public FindCustomersExitEvent(String returnTo) {
        this.returnTo = returnTo;
    }

    /**
     * Gives the same result as passing null, so getReturnTo returns null.
     */
    public FindCustomersExitEvent() {
        this.returnTo = null;
    }

    public String getReturnTo() {
        return returnTo;
    }
}
