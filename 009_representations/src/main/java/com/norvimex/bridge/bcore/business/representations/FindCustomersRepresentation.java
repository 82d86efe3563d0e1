/*
 * Collects the CustomerData results of a customer search in a list that starts empty;
 * addCustomerData appends to whichever list was last set.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.ArrayList;
import java.util.List;

public class FindCustomersRepresentation extends Representation {
    private List customersData = new ArrayList();

    public List getCustomersData() {
        return customersData;
    }

    public void setCustomersData(List customersData) {
        this.customersData = customersData;
    }

    public void addCustomerData(CustomerData customerData) {
       customersData.add(customerData);
    }
}
