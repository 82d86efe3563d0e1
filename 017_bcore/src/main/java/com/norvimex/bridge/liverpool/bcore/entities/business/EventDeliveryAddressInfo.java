/*
 * Holds an event's delivery addresses: a String of addresses to add and a raw List of addresses,
 * read and set only through plain accessors.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.util.List;

public class EventDeliveryAddressInfo {
    
    private String addressesToAdd;
    
    private List addresses;

    public String getAddressesToAdd() {
        return addressesToAdd;
    }

    public void setAddressesToAdd(String addressesToAdd) {
        this.addressesToAdd = addressesToAdd;
    }

    public List getAddresses() {
        return addresses;
    }

    public void setAddresses(List addresses) {
        this.addresses = addresses;
    }
    
}
