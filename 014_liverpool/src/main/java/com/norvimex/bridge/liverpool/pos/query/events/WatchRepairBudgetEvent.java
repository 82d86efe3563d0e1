/*
 * Event wrapping a HashMap of additional data.
 */
package com.norvimex.bridge.liverpool.pos.query.events;

import com.norvimex.bridge.mvp.Event;

import java.util.HashMap;

public class WatchRepairBudgetEvent extends Event {

    /**
     * The empty-map initializer is overwritten at once by the constructor, so passing null leaves
     * this field null.
     */
    private HashMap additionalData = new HashMap();

    public WatchRepairBudgetEvent(HashMap values){
        setAdditionalData(values);

    }

    public HashMap getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(HashMap additionalData) {
        this.additionalData = additionalData;
    }
}
