/*
 * Event carrying the policy number entered for an item, together with its serial and sequence
 * numbers, the same three values that DataRequiredPolicyNumberCallback.process takes.
 */
package com.norvimex.bridge.pos.messages.dataRequiredWarranty.events;

import com.norvimex.bridge.mvp.Event;

public class DataRequiredPolicyNumberAcceptedEvent extends Event {

    private String policyNumber;
    private String serialNumber;
    private Integer sequenceNumber;

    /**
     * Policy and serial numbers go through their setters and the sequence number is assigned
     * directly; every setter only assigns, so the result is the same, and any value can be
     * replaced later.
     */
    public DataRequiredPolicyNumberAcceptedEvent(String policyNumber, String serialNumber, Integer sequence) {
        this.setPolicyNumber(policyNumber);
        this.setSerialNumber(serialNumber);
        this.sequenceNumber = sequence;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Integer sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }
}
