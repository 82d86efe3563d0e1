/*
 * Event describing a customer update as two snapshots, the data before editing and the edited
 * data, so a receiver can compare them. Both references are fixed at construction because there
 * are no setters.
 */
package com.norvimex.bridge.pos.customer.events;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.mvp.Event;

public class UpdateCustomerEvent extends Event {

    private CustomerData originalCustomerData;
    private CustomerData newCustomerData;

    public UpdateCustomerEvent(CustomerData originalCustomerData, CustomerData newCustomerData) {
        this.originalCustomerData = originalCustomerData;
        this.newCustomerData = newCustomerData;
    }

    public CustomerData getOriginalCustomerData() {
        return originalCustomerData;
    }

    public CustomerData getNewCustomerData() {
        return newCustomerData;
    }
}
