package com.norvimex.bridge.pos.messages.additionaldata.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

/**
 * @brief Type declaration for AdditionalDataAcceptedEvent class.
 */
public class AdditionalDataAcceptedEvent extends Event {

    /**
     * Map of input values keyed by entry descriptor code.
     */
    private Map additionalData;

    /**
     * @brief Creates a new instance of AdditionalDataAcceptedEvent objects.
     * @param additionalData a map of input values keyed by entry descriptor
     * code
     */
    public AdditionalDataAcceptedEvent(Map additionalData) {
        // The map is kept as given, not copied, so later changes by the caller show through this
        // event.
        this.additionalData = additionalData;
    }

    /**
     * @brief Retrieves the map of input values keyed by entry descriptor code.
     * @return a map of input values keyed by entry descriptor code
     */
    public Map getAdditionalData() {
        // The raw Map carries no key or value types, so callers must cast each entry themselves.
        return additionalData;
    }
}
