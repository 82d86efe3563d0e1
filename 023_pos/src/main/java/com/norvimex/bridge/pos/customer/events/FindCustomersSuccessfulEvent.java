/*
 * Hands the list of customers found to its handler; the raw List reference is stored as given,
 * without a copy.
 */
package com.norvimex.bridge.pos.customer.events;

import com.norvimex.bridge.mvp.Event;

import java.util.List;

/**
 * The customers found.
 */
public class FindCustomersSuccessfulEvent extends Event {

    private List data;

    public FindCustomersSuccessfulEvent(List data) {
        this.data = data;
    }

    public List getData() {
        return data;
    }
}
