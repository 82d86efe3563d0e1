/*
 * Holds one payment plan: its codes, plan id, description, currency and a list of installment
 * options. Callers fill the list with PaymentPlanInstallmentData objects and later find one option
 * by its installment count.
 */
package com.norvimex.bridge.bcore.business.representations;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Representación de los planes de pago para una forma de pago.
 * */
public class PaymentPlanData {

    private String paymentPlanCode;
    private String terminalTenderTypeCode;
    private String planId;
    private String description;
    private String vtolCode;
    /**
     * Raw list that should hold only PaymentPlanInstallmentData. It starts empty, and
     * setInstallments replaces the reference.
     */
    private List installments = new ArrayList();
    private String currency;

    public String getPaymentPlanCode() {
        return paymentPlanCode;
    }

    public void setPaymentPlanCode(String paymentPlanCode) {
        this.paymentPlanCode = paymentPlanCode;
    }

    public String getTerminalTenderTypeCode() {
        return terminalTenderTypeCode;
    }

    public void setTerminalTenderTypeCode(String terminalTenderTypeCode) {
        this.terminalTenderTypeCode = terminalTenderTypeCode;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVtolCode() {
        return vtolCode;
    }

    public void setVtolCode(String vtolCode) {
        this.vtolCode = vtolCode;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public List getInstallments() {
        return installments;
    }

    public void setInstallments(List installments) {
        this.installments = installments;
    }

    /**
     * Scans the list in order and returns the first element whose getInstallments() equals the
     * argument by value. It returns null when nothing matches or the argument is null. For
     * example, with entries for 3 and 6, passing 6 returns the second entry and passing 12 returns
     * null. Each element must be a PaymentPlanInstallmentData with a non-null count, or the cast
     * or equals call throws.
     */
    public com.norvimex.bridge.bcore.business.representations.PaymentPlanInstallmentData getPaymentPlanInstallmentsByInstallmentNumber(Integer paymentPlanInstallments) {

        for (Iterator iterator = installments.iterator(); iterator.hasNext();){
            com.norvimex.bridge.bcore.business.representations.PaymentPlanInstallmentData cur = (com.norvimex.bridge.bcore.business.representations.PaymentPlanInstallmentData) iterator.next();
            if (cur.getInstallments().equals(paymentPlanInstallments) ){
                return cur;
            }
        }

        return null;
    }

}
