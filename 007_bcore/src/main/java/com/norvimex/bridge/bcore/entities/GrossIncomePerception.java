/*
 * Serializable record for one gross income perception rule: its id and name, the province it
 * belongs to, a short code for the tax basis type, a minimum amount, a percentage and a receipt
 * legend. The class only stores these values and computes nothing. The fields are declared after
 * the accessors and all start null.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.io.Serializable;

public class GrossIncomePerception implements Serializable {

    private static final long serialVersionUID = 3433710268318524106L;

    /**
     * Stored as given; this class never compares any amount against the minimum.
     */
    public DecimalNumber getAmountOfTheMinimumPerceptionToApply() {
        return amountOfTheMinimumPerceptionToApply;
    }

    public void setAmountOfTheMinimumPerceptionToApply(
            DecimalNumber amountOfTheMinimumPerceptionToApply) {
        this.amountOfTheMinimumPerceptionToApply = amountOfTheMinimumPerceptionToApply;
    }

    public Short getId() {
        return id;
    }

    public void setId(Short id) {
        this.id = id;
    }

    public String getLegendReceipt() {
        return legendReceipt;
    }

    public void setLegendReceipt(String legendReceipt) {
        this.legendReceipt = legendReceipt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DecimalNumber getPerceptionPercentage() {
        return perceptionPercentage;
    }

    public void setPerceptionPercentage(DecimalNumber perceptionPercentage) {
        this.perceptionPercentage = perceptionPercentage;
    }

    public Short getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(Short provinceId) {
        this.provinceId = provinceId;
    }

    /**
     * A numeric code whose meanings are not defined in this class.
     */
    public Short getTypeOfTaxBasis() {
        return typeOfTaxBasis;
    }

    public void setTypeOfTaxBasis(Short typeOfTaxBasis) {
        this.typeOfTaxBasis = typeOfTaxBasis;
    }

    private Short id;
    private String name;
    private Short provinceId;
    private Short typeOfTaxBasis;
    private DecimalNumber amountOfTheMinimumPerceptionToApply;
    private DecimalNumber perceptionPercentage;
    private String legendReceipt;
}
