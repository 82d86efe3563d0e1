/*
 * Event with no data, signalling that the operator cancelled the data request.
 */
package com.norvimex.bridge.pos.messages.dataReturnSerializedItem.events;

import com.norvimex.bridge.mvp.Event;

public class DataRequiredCanceledEvent extends Event {
    
    public DataRequiredCanceledEvent() {
        super();
    }
    
}
