package com.norvimex.bridge.pos.messages.additionaldata.events;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.mvp.Event;

/**
 * @brief Type declaration for AdditionalDataCanceledEvent class.
 */
public class AdditionalDataCanceledEvent extends Event {

    /**
     * Original additional data request representation.
     */
    private AdditionalDataRepresentation additionalData;

    /**
     * @brief Creates a new instance of AdditionalDataCanceledEvent objects.
     * @param additionalData an AdditionalDataRepresentation object instance
     */
    public AdditionalDataCanceledEvent(AdditionalDataRepresentation additionalData) {
        // The request representation is kept so handlers of the cancel can tell which request was
        // dropped.
        this.additionalData = additionalData;
    }

    /**
     * @brief Retrieves the original additional data request representation.
     * @return the original additional data request representation
     */
    public AdditionalDataRepresentation getAdditionalData() {
        // This is the same representation that was passed in, not a copy.
        return additionalData;
    }
}
