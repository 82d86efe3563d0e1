/*
 * Carries the numeric option picked on the selection screen, plus an untyped property map that the
 * sender can fill before the event is published.
 */
package com.norvimex.bridge.liverpool.pos.selection.events;

import com.norvimex.bridge.mvp.Event;

import java.util.HashMap;
import java.util.Map;

public class OptionSelectedLiverpoolEvent extends Event {

    /**
     * Starts as an empty HashMap, so putProperties and putAllProperties work without calling
     * setProperties first.
     */
    private Map properties = new HashMap();
    private Integer optionId;

    public OptionSelectedLiverpoolEvent(Integer optionId) {
        this.optionId = optionId;
    }

    public Integer getOptionId() {
        return optionId;
    }

    public Map getProperties() {
        return properties;
    }

    /**
     * Replaces the map reference itself, so any later put writes straight into the caller's map.
     */
    public void setProperties(Map properties) {
        this.properties = properties;
    }

    public void putAllProperties(Map properties) {
        this.properties.putAll(properties);
    }

    public void putProperties(String key, Object value) {
        this.properties.put(key, value);
    }
}
