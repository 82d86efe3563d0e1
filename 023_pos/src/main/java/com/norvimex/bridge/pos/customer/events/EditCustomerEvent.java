/*
 * Event asking for a customer to be edited. It carries that customer and an optional option id.
 */
package com.norvimex.bridge.pos.customer.events;

import com.norvimex.bridge.bcore.business.representations.CustomerData;
import com.norvimex.bridge.mvp.Event;

public class EditCustomerEvent extends Event {

    protected CustomerData customer;
    /**
     * Left null by the one-argument constructor. Both fields are protected, so a subclass can
     * assign them directly, not only through the constructors.
     */
    protected Integer optionId;

    public EditCustomerEvent(CustomerData customer) {
        this.customer = customer;
    }

    public EditCustomerEvent(CustomerData customer, Integer optionId) {
        this.customer = customer;
        this.optionId = optionId;
    }

    public Integer getOptionId() {
        return optionId;
    }

    public CustomerData getCustomer() {
        return customer;
    }
}
