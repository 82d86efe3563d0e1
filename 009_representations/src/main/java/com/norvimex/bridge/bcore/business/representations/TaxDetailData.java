/*
 * Holds one tax detail entry: the authority and tax type it belongs to, a taxable amount and
 * percentage, the resulting amount, and a description. Each field has a plain getter and setter.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class TaxDetailData {

    private String taxAuthority;

    private String taxType;

    /**
     * The amount field is set directly and is not recalculated from taxableAmount and
     * taxablePercentage. The three values agree only if the caller keeps them in step.
     */
    private DecimalNumber taxableAmount;

    /**
     * No range is enforced, so negative values or values above 100 are stored as given.
     */
    private DecimalNumber taxablePercentage;

    private DecimalNumber amount;

    private String description;

    public String getTaxAuthority() {
        return taxAuthority;
    }

    public void setTaxAuthority( String taxAuthority ) {
        this.taxAuthority = taxAuthority;
    }

    public String getTaxType() {
        return taxType;
    }

    public void setTaxType( String taxType ) {
        this.taxType = taxType;
    }

    public DecimalNumber getTaxableAmount() {
        return taxableAmount;
    }

    public void setTaxableAmount( DecimalNumber taxableAmount ) {
        this.taxableAmount = taxableAmount;
    }

    public DecimalNumber getTaxablePercentage() {
        return taxablePercentage;
    }

    public void setTaxablePercentage( DecimalNumber taxablePercentage ) {
        this.taxablePercentage = taxablePercentage;
    }

    public DecimalNumber getAmount() {
        return amount;
    }

    public void setAmount( DecimalNumber amount ) {
        this.amount = amount;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription( String description ) {
        this.description = description;
    }

}
