/*
 * A key/value string pair. toString renders it as key=value, and Device.toString relies on that
 * form to list its properties.
 */
package com.norvimex.bridge.conn.core.config.digester;

public class Property {

    private String key = null;

    private String value = null;

    public Property() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String _key) {
        this.key = _key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String _value) {
        this.value = _value;
    }

    public String toString() {
        return key + "=" + value;
    }
}
