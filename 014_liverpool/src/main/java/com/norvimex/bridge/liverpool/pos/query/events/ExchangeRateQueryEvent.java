/*
 * Event wrapping a raw Map of additional data, storing and returning the given reference directly.
 */
package com.norvimex.bridge.liverpool.pos.query.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class ExchangeRateQueryEvent extends Event{

    private Map additionalData;

    public ExchangeRateQueryEvent(Map additionalData) {
        this.additionalData = additionalData;
    }

    public Map getAdditionalData() {
        return additionalData;
    }
}
