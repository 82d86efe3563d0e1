/*
 * Event asking for the state list of one country, with an optional callback to run after loading.
 * Its shape matches the city list event one level up.
 */
package com.norvimex.bridge.pos.customer.events;

import com.norvimex.bridge.mvp.Event;

public class StateListRequiredEvent extends Event {
    private final Integer countryId;
    /**
     * Null when only the country id is given, so a handler must check it before calling run.
     */
    private Runnable afterLoadingCallback;

    public StateListRequiredEvent(Integer countryId, Runnable afterLoadingCallback) {
        this.countryId = countryId;
        this.afterLoadingCallback = afterLoadingCallback;
    }

    public StateListRequiredEvent(Integer countryId) {
        this(countryId, null);
    }

    public Integer getCountryId() {
        return countryId;
    }

    public Runnable getAfterLoadingCallback() {
        return afterLoadingCallback;
    }
}
