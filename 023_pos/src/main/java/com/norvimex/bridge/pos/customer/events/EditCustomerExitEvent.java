/*
 * Event with no payload, signalling that customer editing has been left.
 */
package com.norvimex.bridge.pos.customer.events;

import com.norvimex.bridge.mvp.Event;

public class EditCustomerExitEvent extends Event {
    public EditCustomerExitEvent() {}
}
