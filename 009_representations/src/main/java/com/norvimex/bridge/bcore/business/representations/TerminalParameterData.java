/*
 * Serializable record of one parameter change: a systemProperty key with its old and new values,
 * all held as text.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.io.Serializable;

public class TerminalParameterData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String newValue;

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    /**
     * oldValue and newValue are independent fields; nothing here compares them or fills one from
     * the other, so the caller must set both.
     */
    private String oldValue;

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    private String systemProperty;

    public String getSystemProperty() {
        return systemProperty;
    }

    public void setSystemProperty(String systemProperty) {
        this.systemProperty = systemProperty;
    }
}
