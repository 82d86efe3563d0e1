/*
 * Event wrapping one untyped list from the constructor; there is no setter, but the
 * package-private field can be reached within the package.
 */
package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.mvp.Event;

import java.util.List;

public class UpdateElectronicTicketEvent extends Event {

    List additionalData;

    public UpdateElectronicTicketEvent(List additionalData) {
        this.additionalData = additionalData;
    }

    public List getAdditionalData() {
        return additionalData;
    }

}
