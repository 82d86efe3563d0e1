/*
 * Event asking for CustomerData to be persisted. The data can be given to the constructor or set
 * afterwards through the setter.
 */
package com.norvimex.bridge.pos.customer.events;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.mvp.Event;

public class PersistCustomerEvent extends Event {

    private CustomerData customerData;

    /**
     * Leaves customerData null until setCustomerData is called.
     */
    public PersistCustomerEvent() {
        super();
    }

    public PersistCustomerEvent(CustomerData customerData) {
        super();
        this.customerData = customerData;
    }

    public CustomerData getCustomerData() {
        return customerData;
    }

    public void setCustomerData(CustomerData customerData) {
        this.customerData = customerData;
    }
}
