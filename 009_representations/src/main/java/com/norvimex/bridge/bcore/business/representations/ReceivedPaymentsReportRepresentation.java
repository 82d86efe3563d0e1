/*
 * Extends Representation with a raw paymentList that stays null until setPaymentList is called;
 * its element type is not enforced.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.util.List;
import com.norvimex.bridge.bcore.core.common.Representation;

public class ReceivedPaymentsReportRepresentation extends Representation {

    private static final long serialVersionUID = 1L;

    private List paymentList;

    public List getPaymentList() {
        return paymentList;
    }

    public void setPaymentList(List paymentList) {
        this.paymentList = paymentList;
    }
}
