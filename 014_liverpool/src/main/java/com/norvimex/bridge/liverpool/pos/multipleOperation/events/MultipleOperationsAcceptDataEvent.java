package com.norvimex.bridge.liverpool.pos.multipleOperation.events;

import com.norvimex.bridge.mvp.Event;

import java.util.Map;

/**
 * Event that indicates that the user accepted the multiples operations pane.
 */
public class MultipleOperationsAcceptDataEvent extends Event {

    /**
     * Map that contains the event data information.
     *
     * The key must be an String, and the information must refer with one pendingData's item id.
     */
    private Map additionalData;


    /**
     * Constructor that receives the additional data.
     *
     * @param additionalData Map that contains the event data information.
     */
    public MultipleOperationsAcceptDataEvent(Map additionalData) {
        // The map is stored by reference and not copied, so changes made by the sender after
        // posting are seen by the receivers.
        this.additionalData = additionalData;
    }

    /**
     * Get the additional data Map.
     *
     * @return the additional data Map.
     */
    public Map getAdditionalData() {
        // May be null if null was passed to the constructor or the setter.
        return additionalData;
    }

    /**
     * Set the additional data Map.
     *
     * @param additionalData the additional data Map.
     */
    public void setAdditionalData(Map additionalData) {
        this.additionalData = additionalData;
    }
}
