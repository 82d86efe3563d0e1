/*
 * Holds a device's name, class name and properties keyed by each Property's key. toString lists
 * the property values through Property.toString as key=value pairs.
 */
package com.norvimex.bridge.conn.core.config.digester;

import java.util.HashMap;
import java.util.Map;

public class Device {

    private String name = null;

    private String className = null;

    private Map properties = new HashMap();

    public Device() {
    }

    public void addProperty(Property _property) {
        // Adding a key that is already present replaces the previous Property.
        this.properties.put(_property.getKey(), _property);
    }

    public Map getProperties() {
        return this.properties;
    }

    public String getName() {
        return name;
    }

    public void setName(String _name) {
        this.name = _name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String _className) {
        this.className = _className;
    }

    public String toString() {
        return "device name=" + name + " className=" + className + " properties=" + properties.values();
    }
}
