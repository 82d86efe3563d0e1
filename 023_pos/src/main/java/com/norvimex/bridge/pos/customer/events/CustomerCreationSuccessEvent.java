/*
 * Event announcing that a customer was created, carrying the resulting CustomerData. There is no
 * setter, so the reference is fixed once the event is built.
 */
package com.norvimex.bridge.pos.customer.events;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.mvp.Event;

public class CustomerCreationSuccessEvent extends Event {

    private CustomerData customerData;

    public CustomerCreationSuccessEvent(CustomerData customerData) {
        this.customerData = customerData;
    }

    public CustomerData getCustomerData() {
        return customerData;
    }
}
