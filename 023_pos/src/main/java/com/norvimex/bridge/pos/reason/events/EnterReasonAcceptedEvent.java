/*
 * Carries an accepted reason as a code, an optional text and a raw Map of extra data. All three
 * fields are mutable through setters, and none are checked or copied.
 */
package com.norvimex.bridge.pos.reason.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

public class EnterReasonAcceptedEvent extends Event {
    private String reasonCode;
    private String reasonText;
    private Map additionalData;

    public EnterReasonAcceptedEvent(String reasonCode, String reasonText, Map additionalData) {
        this.reasonCode = reasonCode;
        // Text is assigned through its setter, which only stores the value, so the result matches
        // a direct assignment.
        setReasonText(reasonText);
        this.additionalData = additionalData;
    }

    /**
     * A short form for reasons without text; reasonText is left null.
     */
    public EnterReasonAcceptedEvent(String reasonCode,Map additionalData) {
        this(reasonCode, null,additionalData);
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public Map getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(Map additionalData) {
        this.additionalData = additionalData;
    }

    public String getReasonText() {
        return reasonText;
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }
}
