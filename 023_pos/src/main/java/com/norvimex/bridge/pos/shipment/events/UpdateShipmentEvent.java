/*
 * Event carrying a shipment choice: a selected flag, a contact method type and additional data.
 * All three are set by the constructor and read through getters.
 */
package com.norvimex.bridge.pos.shipment.events;

import com.norvimex.bridge.bcore.business.representations.ContactMethodTypeData;
import com.norvimex.bridge.mvp.Event;

/**
 * Update Shipment Event
 */
public class UpdateShipmentEvent extends Event {

    /**
     * A Boolean rather than a boolean, so it can be null as well as true or false. Unboxing a null
     * result of getSelected() into a boolean throws NullPointerException.
     */
    private Boolean selected;
    private ContactMethodTypeData contactMethodType;
    private String additionalData;

    /**
     * Constructor
     *
     * @param selected
     *            If the shipment is selected
     * @param contactMethodType
     *            Contact Method Type
     * @param additionalData
     *            Additional Data
     */
    public UpdateShipmentEvent(
            final Boolean selected,
            final ContactMethodTypeData contactMethodType,
            final String additionalData) {
        super();

        this.selected = selected;
        this.contactMethodType = contactMethodType;
        this.additionalData = additionalData;
    }

    public Boolean getSelected() {
        return selected;
    }

    public ContactMethodTypeData getContactMethodType() {
        return contactMethodType;
    }

    public String getAdditionalData() {
        return additionalData;
    }

}
