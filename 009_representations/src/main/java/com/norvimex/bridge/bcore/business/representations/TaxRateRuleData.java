/*
 * Holds one tax rate rule. It carries a code and name, capping and taxable-range amounts, a fixed
 * amount and a percent, four flags for which base amount is taxed, a unified factor and a tax
 * class code. Each field has a getter and a setter that store and return the value unchanged. No
 * calculation happens in this class.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class TaxRateRuleData {

    private String code;

    private String ruleName;

    /**
     * cappedTaxableAmount and cappedTaxAmount are set independently, and neither is derived from
     * the other or from cappedRate.
     */
    private DecimalNumber cappedTaxableAmount;

    private DecimalNumber cappedTaxAmount;

    /**
     * No check keeps minimumTaxableAmount at or below maximumTaxableAmount, so an inverted range
     * is stored as given.
     */
    private DecimalNumber minimumTaxableAmount;

    private DecimalNumber maximumTaxableAmount;

    private DecimalNumber cappedRate;

    /**
     * Both amount and percent can be set at once, and this class does not choose between them.
     */
    private DecimalNumber amount;

    private DecimalNumber percent;

    /**
     * This flag and the three Boolean flags after it are stored independently. Several may be TRUE
     * at once, or all may be null, and nothing here makes them mutually exclusive.
     */
    private Boolean netTaxableAmount;

    private Boolean netWithTaxTaxableAmount;

    private Boolean netWithVATTaxableAmount;

    private Boolean totalAmountTaxableAmount;

    /**
     * Stored as given, with no default of one or zero applied when it is unset.
     */
    private DecimalNumber unifiedFactor;

    /**
     * A code string. Nothing here links it to a TaxRateClassData entry or checks that such an
     * entry exists.
     */
    private String taxClassCode;

    public String getCode() {
        return code;
    }

    public void setCode( String code ) {
        this.code = code;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName( String ruleName ) {
        this.ruleName = ruleName;
    }

    public DecimalNumber getCappedTaxableAmount() {
        return cappedTaxableAmount;
    }

    public void setCappedTaxableAmount( DecimalNumber cappedTaxableAmount ) {
        this.cappedTaxableAmount = cappedTaxableAmount;
    }

    public DecimalNumber getCappedTaxAmount() {
        return cappedTaxAmount;
    }

    public void setCappedTaxAmount( DecimalNumber cappedTaxAmount ) {
        this.cappedTaxAmount = cappedTaxAmount;
    }

    public DecimalNumber getMinimumTaxableAmount() {
        return minimumTaxableAmount;
    }

    public void setMinimumTaxableAmount( DecimalNumber minimumTaxableAmount ) {
        this.minimumTaxableAmount = minimumTaxableAmount;
    }

    public DecimalNumber getMaximumTaxableAmount() {
        return maximumTaxableAmount;
    }

    public void setMaximumTaxableAmount( DecimalNumber maximumTaxableAmount ) {
        this.maximumTaxableAmount = maximumTaxableAmount;
    }

    public DecimalNumber getCappedRate() {
        return cappedRate;
    }

    public void setCappedRate( DecimalNumber cappedRate ) {
        this.cappedRate = cappedRate;
    }

    public DecimalNumber getAmount() {
        return amount;
    }

    public void setAmount( DecimalNumber amount ) {
        this.amount = amount;
    }

    public DecimalNumber getPercent() {
        return percent;
    }

    public void setPercent( DecimalNumber percent ) {
        this.percent = percent;
    }

    public Boolean getNetTaxableAmount() {
        return netTaxableAmount;
    }

    public void setNetTaxableAmount( Boolean netTaxableAmount ) {
        this.netTaxableAmount = netTaxableAmount;
    }

    public Boolean getNetWithTaxTaxableAmount() {
        return netWithTaxTaxableAmount;
    }

    public void setNetWithTaxTaxableAmount( Boolean netWithTaxTaxableAmount ) {
        this.netWithTaxTaxableAmount = netWithTaxTaxableAmount;
    }

    public Boolean getNetWithVATTaxableAmount() {
        return netWithVATTaxableAmount;
    }

    public void setNetWithVATTaxableAmount( Boolean netWithVATTaxableAmount ) {
        this.netWithVATTaxableAmount = netWithVATTaxableAmount;
    }

    public Boolean getTotalAmountTaxableAmount() {
        return totalAmountTaxableAmount;
    }

    public void setTotalAmountTaxableAmount( Boolean totalAmountTaxableAmount ) {
        this.totalAmountTaxableAmount = totalAmountTaxableAmount;
    }

    public String getTaxClassCode() {
        return taxClassCode;
    }

    public void setTaxClassCode( String taxClassCode ) {
        this.taxClassCode = taxClassCode;
    }

    public DecimalNumber getUnifiedFactor() {
        return unifiedFactor;
    }

    public void setUnifiedFactor( DecimalNumber unifiedFactor ) {
        this.unifiedFactor = unifiedFactor;
    }

}
