/*
 * Carries one installment option of a payment plan: the owning plan code, its own code, the
 * installment count and a surcharge. All values go through plain accessors with no defaults or
 * checks.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * Representacion de una cuota asociada a un Plan de pago
 * */
public class PaymentPlanInstallmentData {

    private String paymentPlanCode;
    private String paymentPlanInstallmentCode;
    /**
     * PaymentPlanData matches on this count when looking up an option, so it must be set before
     * the object is added to a plan's list.
     */
    private Integer installments;
    private DecimalNumber surchage;

    public PaymentPlanInstallmentData() {
    }

    public String getPaymentPlanCode() {
        return paymentPlanCode;
    }

    public void setPaymentPlanCode(String paymentPlanCode) {
        this.paymentPlanCode = paymentPlanCode;
    }

    public String getPaymentPlanInstallmentCode() {
        return paymentPlanInstallmentCode;
    }

    public void setPaymentPlanInstallmentCode(String paymentPlanInstallmentCode) {
        this.paymentPlanInstallmentCode = paymentPlanInstallmentCode;
    }

    public Integer getInstallments() {
        return installments;
    }

    public void setInstallments(Integer installments) {
        this.installments = installments;
    }

    public DecimalNumber getSurchage() {
        return surchage;
    }

    public void setSurchage(DecimalNumber surchage) {
        this.surchage = surchage;
    }
}
