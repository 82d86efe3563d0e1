/*
 * Holds the result of a customer order search as a list of CustomerOrderData, started empty so
 * addCustomerOrderData can append right away.
 */
package com.norvimex.bridge.bcore.business.representations.orders;

import com.norvimex.bridge.bcore.business.representations.CustomerOrderData;
import com.norvimex.bridge.bcore.core.common.Representation;

import java.util.ArrayList;
import java.util.List;

public class FindCustomerOrdersRepresentation extends Representation {
    private List customerOrdersData;    
    
    public FindCustomerOrdersRepresentation() {
        super();        
        
        this.customerOrdersData = new ArrayList();
    }
    
    public void setCustomerOrdersData(List data) {
        this.customerOrdersData = data;
    }
    
    public List getCustomerOrdersData() {
        return this.customerOrdersData;
    }
    
    /**
     * Appends to the current list; if setCustomerOrdersData was given null, this throws
     * NullPointerException.
     */
    public void addCustomerOrderData(CustomerOrderData customerOrderData) {
        this.customerOrdersData.add(customerOrderData);        
    }
}
