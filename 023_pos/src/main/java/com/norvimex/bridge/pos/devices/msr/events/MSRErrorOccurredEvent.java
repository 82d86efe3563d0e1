/*
 * Reports a failed card read as a DeviceErrorEvent whose message goes to the parent constructor;
 * entry-method data and an error code are optional extras, null until their setters are called,
 * and toString lists all three.
 */
package com.norvimex.bridge.pos.devices.msr.events;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.mvp.NoSuperclassHandledEvent;
import com.norvimex.bridge.pos.devices.DeviceErrorEvent;

public class MSRErrorOccurredEvent extends DeviceErrorEvent implements NoSuperclassHandledEvent {

    private EntryMethodData entryMethodData;

    private String errorCode;

    public MSRErrorOccurredEvent(String message) {
        super(message);
    }

    public void setEntryMethodData(EntryMethodData entryMethodData) {
        this.entryMethodData = entryMethodData;
    }

    public EntryMethodData getEntryMethodData() {
        return entryMethodData;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        // The message comes from the parent's getMessage, so it shows whatever the constructor
        // received.
        return "MSRErrorOccurredEvent{" +
            "message=" + getMessage() +
            ", entryMethodData=" + entryMethodData +
            ", errorCode='" + errorCode + '\'' +
            '}';
    }
}
