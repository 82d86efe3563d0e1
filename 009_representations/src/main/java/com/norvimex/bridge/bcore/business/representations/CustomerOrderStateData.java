/*
 * Holds a customer order state as a code and a name, both plain strings that start null and are
 * stored and returned without checks.
 */
package com.norvimex.bridge.bcore.business.representations;

public class CustomerOrderStateData {
    private String customerOrderStateCode;
    private String name;

    public String getCustomerOrderStateCode() {
        return customerOrderStateCode;
    }

    public void setCustomerOrderStateCode(String customerOrderStateCode ) {
        this.customerOrderStateCode = customerOrderStateCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
