package com.norvimex.bridge.pos.gui;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A message from the POS to the GUI device: the response name (which picks the translator) and
 * its named parameters, kept in the order they were put.
 */
public class MessageToDevice {

    private String response;
    /**
     * Insertion order is kept. Putting an existing name again replaces its value but keeps its
     * first position.
     */
    private Map parameters = new LinkedHashMap();

    public MessageToDevice(String response) {
        this.response = response;
    }

    public String getResponse() {
        return response;
    }

    public void putParameter(String name, Object value) {
        parameters.put(name, value);
    }

    public Object getParameter(String name) {
        return parameters.get(name);
    }

    public Map getParameters() {
        return parameters;
    }

    public String toString() {
        // E.g. "ASSISTANCE_EVENT{mensaje=...}".
        return response + parameters;
    }
}
