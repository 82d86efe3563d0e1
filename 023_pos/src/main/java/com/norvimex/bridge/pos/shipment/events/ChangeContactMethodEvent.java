/*
 * Event carrying one contact method type, set once by the constructor and read back through its
 * only getter; it holds no other state.
 */
package com.norvimex.bridge.pos.shipment.events;

import com.norvimex.bridge.bcore.business.representations.ContactMethodTypeData;
import com.norvimex.bridge.mvp.Event;

public class ChangeContactMethodEvent extends Event {

    /**
     * Stored exactly as passed; nothing here rejects null.
     */
    private ContactMethodTypeData contactMethodType;

    /**
     * Constructor
     *
     * @param contactMethodType
     *            Contact Method Type
     */
    public ChangeContactMethodEvent(
            final ContactMethodTypeData contactMethodType) {
        super();

        this.contactMethodType = contactMethodType;
    }

    public ContactMethodTypeData getContactMethodType() {
        return contactMethodType;
    }

}
