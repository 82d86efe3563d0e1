/*
 * Event carrying an item's ticket data plus an additional sub-type code, with an optional
 * plan-type string. All three fields have setters, so any of them can change after construction.
 */
package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.mvp.Event;

public class ShowItemDetailsLiverpoolEvent extends Event {

    private ItemTicketData item;
    private Integer additionalSubType;
    /**
     * The constructor does not set typePlan, so it stays null until setTypePlan is called.
     */
    private String typePlan;

    /**
     * Takes only the item and sub-type; a null sub-type is stored as is, because the field is a
     * boxed Integer.
     */
    public ShowItemDetailsLiverpoolEvent(ItemTicketData item, Integer additionalSubType) {
        this.item = item;
        this.additionalSubType = additionalSubType;
    }

    public Integer getAdditionalSubType() {
        return additionalSubType;
    }

    public void setAdditionalSubType(Integer additionalSubType) {
        this.additionalSubType = additionalSubType;
    }

    public ItemTicketData getItem() {
        return item;
    }

    public void setItem(ItemTicketData item) {
        this.item = item;
    }

    public String getTypePlan() {
        return typePlan;
    }

    public void setTypePlan(String typePlan) {
        this.typePlan = typePlan;
    }
}
