/*
 * Event carrying the raw Map of data entered in the warranty popup; the presenter passes it
 * unchanged to the model's processRequest.
 */
package com.norvimex.bridge.pos.messages.dataRequiredWarranty.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class DataRequiredAcceptedEvent extends Event {

    private Map additionalData;

    public DataRequiredAcceptedEvent(Map additionalData) {
        this.additionalData = additionalData;
    }

    public Map getAdditionalData() {
        return additionalData;
    }

}
