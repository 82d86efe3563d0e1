/*
 * Event asking for the policy number of one item. It carries a title, an item description, serial
 * and sequence numbers, a result callback and an optional popup-shown callback. Unlike the sibling
 * events, several fields also have setters, so a receiver can change the description, the serial
 * and sequence numbers and the request list after construction.
 */
package com.norvimex.bridge.pos.messages.dataRequiredWarranty.events;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.dataRequiredWarranty.DataRequiredPolicyNumberCallback;

import java.util.List;

public class AdditionalPolicyNumberDataRequestEvent extends Event {

    private AdditionalDataRepresentation representation;
    private DataRequiredPolicyNumberCallback dataRequiredPolicyNumberCallback;
    private PopupCallback onShownCallback;
    /**
     * Starts null; setRequest must be given a list before addRequest is called, or addRequest
     * throws NullPointerException.
     */
    private List request;
    private String title;
    private String itemDescription;
    private String serialNumber;
    private Integer sequenceNumber;

    public AdditionalPolicyNumberDataRequestEvent(String title, String itemDescription, String serialNumber, Integer sequenceNumber, DataRequiredPolicyNumberCallback dataRequiredPolicyNumberCallback) {
        // Passes null for the popup-shown callback, so readers of getOnShownCallback must allow
        // for null.
        this(title, itemDescription, serialNumber, sequenceNumber, dataRequiredPolicyNumberCallback, null);
    }

    public AdditionalPolicyNumberDataRequestEvent(String title, String itemDescription, String serialNumber, Integer sequenceNumber, DataRequiredPolicyNumberCallback dataRequiredPolicyNumberCallback, PopupCallback onShownCallback) {
        this.title = title;
        this.itemDescription = itemDescription;
        this.dataRequiredPolicyNumberCallback = dataRequiredPolicyNumberCallback;
        this.onShownCallback = onShownCallback;
        // The sequence number goes through its setter while the other fields are assigned
        // directly; the result is the same because setSequenceNumber only stores the value.
        this.setSequenceNumber(sequenceNumber);
        this.serialNumber = serialNumber;
    }

    public String getTitle() {
        return title;
    }

    public AdditionalDataRepresentation getRepresentation() {
        return representation;
    }

    public DataRequiredPolicyNumberCallback getCallback() {
        return dataRequiredPolicyNumberCallback;
    }

    public PopupCallback getOnShownCallback() {
        return onShownCallback;
    }

    public List getRequest() {
        return request;
    }

    /**
     * Stores the given list itself, so later addRequest calls add to the caller's list.
     */
    public void setRequest(List request) {
        this.request = request;
    }

    /**
     * Appends to the list stored by setRequest; that list must accept additions, or its add call
     * fails.
     */
    public void addRequest(Object addItem){
        request.add(addItem);
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
}
