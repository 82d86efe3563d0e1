/*
 * Holds a customer order type as a code and a name; both strings start null, and the setters store
 * whatever value they receive, null included.
 */
package com.norvimex.bridge.bcore.business.representations;

public class CustomerOrderTypeData {
    private String customerOrderTypeCode;

    private String name;

    public String getCustomerOrderTypeCode() {
        return customerOrderTypeCode;
    }

    public void setCustomerOrderTypeCode(String customerOrderTypeCode ) {
        this.customerOrderTypeCode = customerOrderTypeCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
