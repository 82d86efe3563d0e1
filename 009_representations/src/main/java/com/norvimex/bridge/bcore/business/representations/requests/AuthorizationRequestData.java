/*
 * Serializable pair of an operation name and a message text, both plain Strings that stay null
 * until set; nothing here builds, parses or checks the message.
 */
package com.norvimex.bridge.bcore.business.representations.requests;

import java.io.Serializable;

public class AuthorizationRequestData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private String operation;

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }
}
