/*
 * Holds one report entry: an id, a descriptor and a DecimalNumber paymentAmount.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import java.io.Serializable;

public class ReceivedPaymentsReportData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String descriptor;

    public String getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    /**
     * May be null when unset; this class does no arithmetic or checking on it.
     */
    private DecimalNumber paymentAmount;

    public DecimalNumber getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(DecimalNumber paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
