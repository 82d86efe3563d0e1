/*
 * Event carrying an untyped pick-and-mix list and, optionally, an AdditionalDataCallback. Which
 * constructor is used decides whether the callback is present. The list and the callback can both
 * be replaced later.
 */
package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.messages.additionaldata.AdditionalDataCallback;

import java.util.List;

public class ShowPickAndMixMenuEvent extends Event {

    List pickMixList;
    /**
     * Public and mutable, so it can be read or assigned directly as well as through getCallback
     * and setCallback.
     */
    public AdditionalDataCallback additionalDataCallback;

    /**
     * Leaves additionalDataCallback null, so readers must allow for a missing callback.
     */
    public ShowPickAndMixMenuEvent(List pickMixList) {
        this.pickMixList = pickMixList;
    }

    public ShowPickAndMixMenuEvent(List pickMixList, AdditionalDataCallback additionalDataCallback) {
        this.pickMixList = pickMixList;
        this.additionalDataCallback = additionalDataCallback;
    }

    public List getPickMixList() {
        return pickMixList;
    }

    public void setPickMixList(List pickMixList) {
        this.pickMixList = pickMixList;
    }

    public AdditionalDataCallback getCallback() {
        return additionalDataCallback;
    }

    public void setCallback(AdditionalDataCallback additionalDataCallback) {
        this.additionalDataCallback = additionalDataCallback;
    }
}
