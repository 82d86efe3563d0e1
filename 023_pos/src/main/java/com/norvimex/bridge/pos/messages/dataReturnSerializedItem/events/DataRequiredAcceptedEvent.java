/*
 * Event carrying the additional data map entered by the operator; the presenter passes this map to
 * the model unchanged.
 */
package com.norvimex.bridge.pos.messages.dataReturnSerializedItem.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class DataRequiredAcceptedEvent extends Event {
    
    private Map additionalData;
        
    public DataRequiredAcceptedEvent(Map additionalData) {
        super();
        this.additionalData = additionalData;
    }

    public Map getAdditionalData() {
        return additionalData;
    }
    
    
    
}
