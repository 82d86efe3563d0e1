/*
 * Event that signals a successful void from the find-items flow. It carries a related-item type
 * that, unlike most fields in these events, can be replaced through its setter after construction.
 */
package com.norvimex.bridge.pos.finditems.events;

import com.norvimex.bridge.mvp.Event;

public class FindItemsVoidSuccessfulEvent extends Event {


    public FindItemsVoidSuccessfulEvent(String relatedType) {
        super();
        this.relatedType = relatedType;

    }


    private String relatedType;

    public String getRelatedType() {
        return relatedType;
    }

    public void setRelatedType(String relatedType) {
        this.relatedType = relatedType;
    }


}
