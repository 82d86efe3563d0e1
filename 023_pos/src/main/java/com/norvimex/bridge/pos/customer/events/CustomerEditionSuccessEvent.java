/*
 * Event announcing that a customer edit succeeded, carrying the CustomerData given to its
 * constructor. There is no setter, so receivers can only read it.
 */
package com.norvimex.bridge.pos.customer.events;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.mvp.Event;

public class CustomerEditionSuccessEvent extends Event {

    private CustomerData customerData;

    public CustomerEditionSuccessEvent(CustomerData customerData) {
        this.customerData = customerData;
    }

    public CustomerData getCustomerData() {
        return customerData;
    }
}
