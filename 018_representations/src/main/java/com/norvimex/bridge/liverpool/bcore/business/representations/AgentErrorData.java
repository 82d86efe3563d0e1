/*
 * Pairs an error message with a list of codes, both null until set and exposed through plain
 * accessors.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import java.util.List;

public class AgentErrorData {

    private String message;
    private List codes;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List getCodes() {
        return codes;
    }

    public void setCodes(List codes) {
        this.codes = codes;
    }
}
