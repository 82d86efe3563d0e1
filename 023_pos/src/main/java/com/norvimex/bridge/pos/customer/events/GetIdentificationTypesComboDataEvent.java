/*
 * Event with no payload, asking for the data behind the identification types combo.
 */
package com.norvimex.bridge.pos.customer.events;

import com.norvimex.bridge.mvp.Event;

public class GetIdentificationTypesComboDataEvent extends Event {
    public GetIdentificationTypesComboDataEvent() {}
}
