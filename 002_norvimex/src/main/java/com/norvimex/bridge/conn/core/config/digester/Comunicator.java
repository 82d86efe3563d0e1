/*
 * Holds a communicator's name and class name, its properties keyed by each Property's key, and its
 * devices in the order they were added.
 */
package com.norvimex.bridge.conn.core.config.digester;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Comunicator {

    private String name = null;

    private String className = null;

    private Map properties = new HashMap();

    private List devices = new ArrayList();

    public Comunicator() {
    }

    public void addProperty(Property _property) {
        // A later property with the same key replaces the earlier one. A null Property throws
        // NullPointerException on getKey.
        this.properties.put(_property.getKey(), _property);
    }

    /**
     * Returns the map itself, so any changes a caller makes go straight into this communicator's
     * properties.
     */
    public Map getProperties() {
        return this.properties;
    }

    /**
     * @param _device terminal device the comunicator listens to
     */
    public void addDevice(Device _device) {
        this.devices.add(_device);
    }

    public List getDevices() {
        return this.devices;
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
}
