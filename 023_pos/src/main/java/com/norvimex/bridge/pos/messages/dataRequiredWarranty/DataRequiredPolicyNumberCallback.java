/*
 * Callback that receives policy, serial and sequence numbers, or a cancel.
 */
package com.norvimex.bridge.pos.messages.dataRequiredWarranty;

public interface DataRequiredPolicyNumberCallback {

    void process(String policyNumber, String serialNumber, Integer sequenceNumber);

    void onCancel();

}
