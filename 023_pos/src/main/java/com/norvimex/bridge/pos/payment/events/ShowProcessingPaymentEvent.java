/*
 * Wraps one raw map of additional data for the processing-payment display; the map reference is
 * stored as given, with no copy.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class ShowProcessingPaymentEvent extends Event {
    
    private Map additionalData ;
    
    public ShowProcessingPaymentEvent(Map additionalData ){
        this.additionalData = additionalData;
    }

    public Map getAdditionalData() {
        return additionalData;
    }
}
