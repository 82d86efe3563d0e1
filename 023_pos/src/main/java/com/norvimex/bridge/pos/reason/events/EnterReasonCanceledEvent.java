/*
 * Reports a canceled reason entry. It holds only the raw Map of extra data it was given, with no
 * setter to replace it.
 */
package com.norvimex.bridge.pos.reason.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class EnterReasonCanceledEvent extends Event {
    private Map additionalData;

    public EnterReasonCanceledEvent(Map additionalData) {
        this.additionalData = additionalData;
    }

    public Map getAdditionalData() {
        return additionalData;
    }
}
