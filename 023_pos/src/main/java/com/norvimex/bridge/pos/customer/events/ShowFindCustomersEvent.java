/*
 * Event asking for the customer search to be shown. It carries a flag saying whether an add-item
 * event should be fired, the returnTo target, and an optional option id.
 */
package com.norvimex.bridge.pos.customer.events;

import com.norvimex.bridge.mvp.Event;

public class ShowFindCustomersEvent extends Event {

    private boolean fireAddItemEvent = false;
    private String returnTo;
    /**
     * Not taken by the constructor, so it stays null unless setOptionId is called.
     */
    private Integer optionId;

    public ShowFindCustomersEvent(boolean fireAddItemEvent, String returnTo) {
        this.fireAddItemEvent = fireAddItemEvent;
        this.returnTo = returnTo;
    }

    public boolean isFireAddItemEvent() {
        return fireAddItemEvent;
    }

    public void setFireAddItemEvent(boolean fireAddItemEvent) {
        this.fireAddItemEvent = fireAddItemEvent;
    }

    public String getReturnTo() {
        return returnTo;
    }

    public Integer getOptionId() {
        return optionId;
    }

    public void setOptionId(Integer optionId) {
        this.optionId = optionId;
    }
}
