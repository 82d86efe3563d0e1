/*
 * Event signalling exit from new-customer entry, optionally carrying the customer data that was
 * entered.
 */
package com.norvimex.bridge.pos.customer.events;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.mvp.Event;

public class NewCustomerExitEvent extends Event {

    private CustomerData customerData;

    public NewCustomerExitEvent(CustomerData customerData) {
        this.customerData = customerData;
    }

    /**
     * Delegates with null, so getCustomerData returns null for events built this way.
     */
    public NewCustomerExitEvent() {
        this(null);
    }

    public CustomerData getCustomerData() {
        return customerData;
    }

}
