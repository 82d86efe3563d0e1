/*
 * Carries a list of payment plans as additional data: the constructor starts it empty,
 * addPaymentPlan appends to it, and getWarrantiesData returns that same list. setPaymentPlanData
 * replaces the list outright; passing null makes a later addPaymentPlan throw
 * NullPointerException.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment plan representation.
 */
public class PaymentPlanLiverpoolRepresentation extends AdditionalDataRepresentation {
    private List paymentPlanData;

    public PaymentPlanLiverpoolRepresentation() {
        paymentPlanData = new ArrayList();
    }

    public List getWarrantiesData() {
        return paymentPlanData;
    }

    public void setPaymentPlanData(List paymentPlanData) {
        this.paymentPlanData = paymentPlanData;
    }

    public void addPaymentPlan(PaymentPlanLiverpoolData paymentPlanData) {
        this.paymentPlanData.add(paymentPlanData);
    }
}
