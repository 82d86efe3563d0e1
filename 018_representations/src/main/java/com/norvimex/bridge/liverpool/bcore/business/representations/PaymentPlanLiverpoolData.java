/*
 * Plain bean for one payment plan with a code, a display description and an installment count. All
 * three are strings stored and returned unchanged, so the count is not parsed or checked here.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

/**
 * Payment plan data representation.
 */
public class PaymentPlanLiverpoolData {
    private String code;
    private String displayDesc;
    private String installments;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDisplayDesc() {
        return displayDesc;
    }

    public void setDisplayDesc(String displayDesc) {
        this.displayDesc = displayDesc;
    }

    public String getInstallments() {
        return installments;
    }

    public void setInstallments(String installments) {
        this.installments = installments;
    }
}
