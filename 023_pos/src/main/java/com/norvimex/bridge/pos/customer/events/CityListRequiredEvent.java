/*
 * Event asking for the city list of one state. It carries the state id and an optional callback to
 * run once the list has loaded.
 */
package com.norvimex.bridge.pos.customer.events;

import com.norvimex.bridge.mvp.Event;

public class CityListRequiredEvent extends Event {

    private final Integer stateId;
    /**
     * Stays null when the one-argument constructor is used, so a handler must check it before
     * calling run.
     */
    private Runnable afterLoadingCallback;

    public CityListRequiredEvent(Integer stateId, Runnable afterLoadingCallback) {
        this.stateId = stateId;
        this.afterLoadingCallback = afterLoadingCallback;
    }

    public CityListRequiredEvent(Integer stateId) {
        this(stateId, null);
    }

    public Integer getStateId() {
        return stateId;
    }

    public Runnable getAfterLoadingCallback() {
        return afterLoadingCallback;
    }
}
