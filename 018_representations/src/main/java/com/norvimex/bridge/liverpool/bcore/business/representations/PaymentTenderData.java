/*
 * Plain bean for one tender's totals: an Integer id plus quantity, total, foreign currency quote
 * and foreign amount as DecimalNumber values. Each getter and setter reads or stores its field
 * unchanged. Nothing here derives one amount from another; each is set on its own.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

/**
 * Payment tender representation.
 */
public class PaymentTenderData {
    /**
     * Integer, so it is null until set, and unboxing it before then throws NullPointerException.
     */
    private Integer tenderGsaId;
    private DecimalNumber qtyTenderGsa;
    private DecimalNumber totalTenderGsa;
    private DecimalNumber foreignCurrencyQuote;
    private DecimalNumber totalForeignAmount;

    public Integer getTenderGsaId() {
        return tenderGsaId;
    }

    public void setTenderGsaId(Integer tenderGsaId) {
        this.tenderGsaId = tenderGsaId;
    }

    public DecimalNumber getQtyTenderGsa() {
        return qtyTenderGsa;
    }

    public void setQtyTenderGsa(DecimalNumber qtyTenderGsa) {
        this.qtyTenderGsa = qtyTenderGsa;
    }

    public DecimalNumber getTotalTenderGsa() {
        return totalTenderGsa;
    }

    public void setTotalTenderGsa(DecimalNumber totalTenderGsa) {
        this.totalTenderGsa = totalTenderGsa;
    }

    public DecimalNumber getForeignCurrencyQuote() {
        return foreignCurrencyQuote;
    }

    public void setForeignCurrencyQuote(DecimalNumber foreignCurrencyQuote) {
        this.foreignCurrencyQuote = foreignCurrencyQuote;
    }

    public DecimalNumber getTotalForeignAmount() {
        return totalForeignAmount;
    }

    public void setTotalForeignAmount(DecimalNumber totalForeignAmount) {
        this.totalForeignAmount = totalForeignAmount;
    }
}
