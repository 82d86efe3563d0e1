/*
 * Holds one tax group rule. It carries the codes for its jurisdiction, tax type, category, rate
 * rule and rate rule class, plus ordering, a start date and calculation settings. It is a mutable
 * bean: each setter stores its argument and each getter returns it, with no validation and no link
 * between fields. The jurisdiction is held three ways (code, name and numeric id), and nothing
 * checks that they refer to the same jurisdiction. Unlike StoreTenderData, its Boolean accessors
 * use the get prefix.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Date;

public class TaxGroupRuleData {

    private String code;

    private String taxJurisdictionCode;

    private String taxJurisdictionName;

    /**
     * Set independently of taxJurisdictionCode and taxJurisdictionName. Updating one of the three
     * leaves the others unchanged.
     */
    private Integer taxJurisdictionId;

    private String taxTypeCode;

    private String taxCategoryTypeCode;

    /**
     * Separate from sequenceOrderNumber. The class stores both and nothing relates one to the
     * other.
     */
    private Integer sequenceId;

    /**
     * The Date is stored and returned as the same reference, so changes made through the caller's
     * copy show through here.
     */
    private Date taxGroupRuleFromDate;

    private String intentedUsageItemCode;

    /**
     * An Integer, so it is null when unset. Unboxing it without a check throws
     * NullPointerException.
     */
    private Integer financialAccount;

    private String taxGroupRuleName;

    private String taxGroupRuleDescription;

    private Integer sequenceOrderNumber;

    /**
     * Three states are possible: null, TRUE or FALSE. Using it in a boolean context while it is
     * null throws NullPointerException.
     */
    private Boolean grossAmountFlag;

    /**
     * No range is enforced, so values below 0 or above 100 are stored unchanged.
     */
    private DecimalNumber percent;

    /**
     * An integer code interpreted outside this class. No set of valid values is defined or checked
     * here.
     */
    private Integer calculationMethod;

    /**
     * Like calculationMethod, this is any Integer, including null, with meaning assigned by its
     * readers.
     */
    private Integer taxRuleUsageCode;

    private String itemTaxCategoryCode;

    private String storeTaxCategoryCode;

    private String taxRateRuleCode;

    /**
     * Stored separately from taxRateRuleCode, so a class code may be present without a rule code
     * and vice versa.
     */
    private String taxRateRuleClassCode;

    /**
     * This class gives no default, so a null value must be interpreted by whoever reads it.
     */
    private Boolean disabled;

    public String getCode() {
        return code;
    }

    public void setCode( String code ) {
        this.code = code;
    }

    public String getTaxJurisdictionCode() {
        return taxJurisdictionCode;
    }

    public void setTaxJurisdictionCode( String taxJurisdictionCode ) {
        this.taxJurisdictionCode = taxJurisdictionCode;
    }

    public String getTaxTypeCode() {
        return taxTypeCode;
    }

    public void setTaxTypeCode( String taxTypeCode ) {
        this.taxTypeCode = taxTypeCode;
    }

    public String getTaxCategoryTypeCode() {
        return taxCategoryTypeCode;
    }

    public void setTaxCategoryTypeCode( String taxCategoryTypeCode ) {
        this.taxCategoryTypeCode = taxCategoryTypeCode;
    }

    public Integer getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId( Integer sequenceId ) {
        this.sequenceId = sequenceId;
    }

    public Date getTaxGroupRuleFromDate() {
        return taxGroupRuleFromDate;
    }

    public void setTaxGroupRuleFromDate( Date taxGroupRuleFromDate ) {
        this.taxGroupRuleFromDate = taxGroupRuleFromDate;
    }

    public String getIntentedUsageItemCode() {
        return intentedUsageItemCode;
    }

    public void setIntentedUsageItemCode( String intentedUsageItemCode ) {
        this.intentedUsageItemCode = intentedUsageItemCode;
    }

    public Integer getFinancialAccount() {
        return financialAccount;
    }

    public void setFinancialAccount( Integer financialAccount ) {
        this.financialAccount = financialAccount;
    }

    public String getTaxGroupRuleName() {
        return taxGroupRuleName;
    }

    public void setTaxGroupRuleName( String taxGroupRuleName ) {
        this.taxGroupRuleName = taxGroupRuleName;
    }

    public String getTaxGroupRuleDescription() {
        return taxGroupRuleDescription;
    }

    public void setTaxGroupRuleDescription( String taxGroupRuleDescription ) {
        this.taxGroupRuleDescription = taxGroupRuleDescription;
    }

    public Integer getSequenceOrderNumber() {
        return sequenceOrderNumber;
    }

    public void setSequenceOrderNumber( Integer sequenceOrderNumber ) {
        this.sequenceOrderNumber = sequenceOrderNumber;
    }

    public Boolean getGrossAmountFlag() {
        return grossAmountFlag;
    }

    public void setGrossAmountFlag( Boolean grossAmountFlag ) {
        this.grossAmountFlag = grossAmountFlag;
    }

    public DecimalNumber getPercent() {
        return percent;
    }

    public void setPercent( DecimalNumber percent ) {
        this.percent = percent;
    }

    public Integer getCalculationMethod() {
        return calculationMethod;
    }

    public void setCalculationMethod( Integer calculationMethod ) {
        this.calculationMethod = calculationMethod;
    }

    public Integer getTaxRuleUsageCode() {
        return taxRuleUsageCode;
    }

    public void setTaxRuleUsageCode( Integer taxRuleUsageCode ) {
        this.taxRuleUsageCode = taxRuleUsageCode;
    }

    public String getItemTaxCategoryCode() {
        return itemTaxCategoryCode;
    }

    public void setItemTaxCategoryCode( String itemTaxCategoryCode ) {
        this.itemTaxCategoryCode = itemTaxCategoryCode;
    }

    public String getStoreTaxCategoryCode() {
        return storeTaxCategoryCode;
    }

    public void setStoreTaxCategoryCode( String storeTaxCategoryCode ) {
        this.storeTaxCategoryCode = storeTaxCategoryCode;
    }

    public String getTaxRateRuleCode() {
        return taxRateRuleCode;
    }

    public void setTaxRateRuleCode( String taxRateRuleCode ) {
        this.taxRateRuleCode = taxRateRuleCode;
    }

    /**
     * Setting the name does not update taxJurisdictionCode or taxJurisdictionId.
     */
    public String getTaxJurisdictionName() {
        return taxJurisdictionName;
    }

    public void setTaxJurisdictionName( String taxJurisdictionName ) {
        this.taxJurisdictionName = taxJurisdictionName;
    }

    public Integer getTaxJurisdictionId() {
        return taxJurisdictionId;
    }

    public void setTaxJurisdictionId( Integer taxJurisdictionId ) {
        this.taxJurisdictionId = taxJurisdictionId;
    }

    public String getTaxRateRuleClassCode() {
        return taxRateRuleClassCode;
    }

    public void setTaxRateRuleClassCode( String taxRateRuleClassCode ) {
        this.taxRateRuleClassCode = taxRateRuleClassCode;
    }

    public Boolean getDisabled() {
        return disabled;
    }

    public void setDisabled( Boolean disabled ) {
        this.disabled = disabled;
    }

}
