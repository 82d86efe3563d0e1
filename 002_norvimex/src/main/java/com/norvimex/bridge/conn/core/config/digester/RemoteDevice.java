/*
 * Holds a remote device's class name and its properties keyed by each Property's key; adding a
 * repeated key replaces the earlier Property.
 */
package com.norvimex.bridge.conn.core.config.digester;

import java.util.HashMap;
import java.util.Map;

public class RemoteDevice {

    private String className = null;

    private Map properties = new HashMap();

    public RemoteDevice() {
    }

    public void addProperty(Property _property) {
        this.properties.put(_property.getKey(), _property);
    }

    public Map getProperties() {
        return this.properties;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String _className) {
        this.className = _className;
    }
}
