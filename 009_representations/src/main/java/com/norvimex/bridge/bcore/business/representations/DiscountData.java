/*
 * Describes one discount: its amount or percent, the derived net, gross, VAT and tax amounts, a
 * reason code and text, and flags for promotion and voiding. Only discount and baseAmount are
 * changed on the way in, since their setters store newScale() of the argument; every other setter
 * stores its argument as given.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class DiscountData {
    /**
     * These are the intended values for type. The int field is not checked against them and starts
     * at 0, which matches neither constant until setType is called.
     */
    public static final int AMOUNT_TYPE = 1;
    public static final int PERCENT_TYPE = 2;

    private int index = 0;
    private DecimalNumber discount;
    private DecimalNumber netDiscount;
    private DecimalNumber grossAmount;
    private DecimalNumber vatAmount;
    private DecimalNumber taxAmount;
    private String description;
    private DecimalNumber percent;
    private int type;
    private boolean promo;
    private boolean voided;
    private DecimalNumber baseAmount;
    /**
     * This flag is separate from voided. setVoid and setaVoid both write this field while
     * setVoided writes the other, so the two flags can disagree.
     */
    private boolean aVoid;
    private String reasonCode;
    private String reasonText;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public DecimalNumber getDiscount() {
        return discount;
    }

    /**
     * A null argument is ignored, so the previous discount stays in place instead of being
     * cleared. A non-null value is replaced by its newScale() result before it is stored.
     */
    public void setDiscount(DecimalNumber discount) {
       if (discount != null)
            this.discount = discount.newScale();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DecimalNumber getPercent() {
        return percent;
    }

    public void setPercent(DecimalNumber percent) {
        this.percent = percent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isPromo() {
        return promo;
    }

    public void setPromo(boolean promo) {
        this.promo = promo;
    }

    public boolean isVoided() {
        return voided;
    }

    public void setVoided(boolean voided) {
        this.voided = voided;
    }

    public DecimalNumber getBaseAmount() {
        return baseAmount;
    }

    /**
     * Follows the same rule as setDiscount: null leaves the current base amount unchanged, and a
     * non-null value is stored as its newScale() result.
     */
    public void setBaseAmount(DecimalNumber baseAmount) {
        if (baseAmount != null)
            this.baseAmount = baseAmount.newScale();
    }

    /**
     * Does the same as setaVoid, since either name sets the same flag.
     */
    public void setVoid(boolean aVoid) {
        this.aVoid = aVoid;
    }

    public boolean isaVoid() {
        return aVoid;
    }

    public void setaVoid(boolean aVoid) {
        this.aVoid = aVoid;
    }

    public DecimalNumber getNetDiscount() {
        return netDiscount;
    }

    public void setNetDiscount(DecimalNumber netDiscount) {
        this.netDiscount = netDiscount;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(String reasonCode) {
        this.reasonCode = reasonCode;
    }

    public DecimalNumber getVatAmount() {
        return vatAmount;
    }

    public void setVatAmount(DecimalNumber vatAmount) {
        this.vatAmount = vatAmount;
    }

    public DecimalNumber getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(DecimalNumber taxAmount) {
        this.taxAmount = taxAmount;
    }

    public DecimalNumber getGrossAmount() {
        return grossAmount;
    }

    public void setGrossAmount(DecimalNumber grossAmount) {
        this.grossAmount = grossAmount;
    }

    public String getReasonText() {
        return reasonText;
    }

    public void setReasonText(String reasonText) {
        this.reasonText = reasonText;
    }
}
