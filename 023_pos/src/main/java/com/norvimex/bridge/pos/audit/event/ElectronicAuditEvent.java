package com.norvimex.bridge.pos.audit.event;

import com.norvimex.bridge.mvp.Event;

/**
 * An entry for the electronic audit: its type (INFO, EVENT, ERROR DEVICE...), message and
 * description, and the error code when it reports a device error.
 */
public class ElectronicAuditEvent extends Event {

    private String type;
    private String message;
    private String description;
    private String errorCode;

    /**
     * Leaves the error code null, for entries that are not device errors.
     */
    public ElectronicAuditEvent(String type, String message, String description) {
        this(type, message, description, null);
    }

    public ElectronicAuditEvent(String type, String message, String description, String errorCode) {
        this.type = type;
        this.message = message;
        this.description = description;
        this.errorCode = errorCode;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getDescription() {
        return description;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
