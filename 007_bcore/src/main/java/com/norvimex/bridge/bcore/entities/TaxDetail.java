/*
 * Holds one calculated tax line as a mutable bean: authority, type and code, amounts, rate,
 * magnitude, certificate percentage, sequence number and category. Values arrive either through
 * typed setters or through the String-taking setters, which turn text into a DecimalNumber or a
 * boolean. clone builds a new instance with Object.clone and then reassigns most reference fields
 * with values passed through CopyUtil.nullOrCopy. Fields it does not reassign stay shared with the
 * source.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.CopyUtil;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.ICloneable;

import java.io.Serializable;

/**
 * Object which encapsulates the data of a calculated tax: amounts, rate, etc.
 */
public class TaxDetail implements ICloneable, Serializable {

    private static final long serialVersionUID = 4687710660083951019L;
    /**
     * Starts at DecimalNumber.ZERO rather than null, so getmagnitudTax returns zero on a fresh
     * instance, while the other amount fields return null until they are set.
     */
    private DecimalNumber MagnitudTax = DecimalNumber.ZERO;

    /**
     * Tax authority...
     */
    private String taxAuthority;

    /**
     * Tax type (e.g. VAT...)
     */
    private String taxType;

    /**
     * Tax type code (e.g. VAT...)
     */
    private String typeCode;
    private String description;

    /**
     * Internal tax type values.
     */
    public static String FIXED_VALUE_INTERNAL_TAX_TYPE = "1";
    public static String COST_PERCENTAGE_INTERNAL_TAX_TYPE = "2";
    public static String NET_PERCENTAGE_INTERNAL_TAX_TYPE = "3";
    public static String TOTAL_PERCENTAGE_INTERNAL_TAX_TYPE = "4";

    /**
     * Original amount
     */
    private DecimalNumber originalAmount;

    /**
     * Amount 
     */
    private DecimalNumber amount;

    /**
     * Taxable amount 
     */
    private DecimalNumber taxableAmount;

    /**
     * Tax rate 
     */
    private DecimalNumber taxablePercentage;

    /**
     * Whether the tax is included in the taxable amount
     */
    private boolean taxIncludedInTaxableAmountFlag;
    
    /**
     * Sequence Number
     */
    private Integer sequenceNumber;

    /**
     * Tax certificate percentage
     */
    private DecimalNumber taxCertificatePercentage;
    
    /**
     * taxCategory is not in clone's list of reassigned fields, so a clone keeps the same String
     * reference as its source.
     */
    private String taxCategory;

    public DecimalNumber getmagnitudTax() {
        return MagnitudTax;
    }

    public void setMagnitudTax(DecimalNumber magnitudTax) {
        MagnitudTax = magnitudTax;
    }
    
    /**
     * Tax authority...
     */
    public String getTaxAuthority() {
        return taxAuthority;
    }

    /**
     * Tax authority...
     */
    public void setTaxAuthority(String taxAuthority) {
        this.taxAuthority = taxAuthority;
    }

    /**
     * Tax type (e.g. VAT...)
     */
    public String getTaxType() {
        return taxType;
    }

    /**
     * Tax type (e.g. VAT...)
     */
    public void setTaxType(String taxType) {
        this.taxType = taxType;
    }

    /**
     * Tax type code (e.g. VAT...)
     */
    public String getTypeCode() {
        return typeCode;
    }

    /**
     * Tax type code (e.g. VAT...)
     */
    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }     
    /**
     * Original amount
     */
    public DecimalNumber getOriginalAmount() {
        return originalAmount;
    }

    /**
     * Original amount
     */
    public void setOriginalAmount(DecimalNumber originalAmount) {
        this.originalAmount = originalAmount;
    }

    /**
     * Amount 
     */
    public DecimalNumber getAmount() {
        return amount;
    }

    /**
     * Amount
     */
    public void setAmount(DecimalNumber amount) {
        this.amount = amount;
    }

    public void setAmountString(String amount) {
        // Replaces the amount with a new DecimalNumber built from the text. How null or malformed
        // text is handled is left to that constructor, and if it throws, the previous amount stays
        // in place because the assignment never happens.
        this.amount =  new DecimalNumber(amount);
    }
    /**
     * Secuence number
     */
    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(Integer secuenceNumber) {
        this.sequenceNumber = secuenceNumber;
    }

    /**
     * Taxable Amount 
     */
    public DecimalNumber getTaxableAmount() {
        return taxableAmount;
    }

    /**
     * Taxable amount 
     */
    public void setTaxableAmount(DecimalNumber taxableAmount) {
        this.taxableAmount = taxableAmount;
    }
	/**
     * Taxable amount 
     */
    public void setTaxableAmountString(String taxableAmount) {
        // Same parsing as setAmountString, but the result goes to the taxable amount.
        this.taxableAmount = new DecimalNumber(taxableAmount);
    }

    /**
     * Tax percentage 
     */
    public DecimalNumber getTaxablePercentage() {
        return taxablePercentage;
    }

    /**
     * Taxable percentage 
     */
    public void setTaxablePercentage(DecimalNumber taxablePercentage) {
        this.taxablePercentage = taxablePercentage;
    }

    /**
     * Tax percentage 
     */
    public void setTaxablePercentageString(String taxablePercentage) {
        // Same parsing as setAmountString, but the result goes to the tax rate field.
        this.taxablePercentage = new DecimalNumber(taxablePercentage);
    }

    /**
     * Whether the tax is included in the taxable amount
     */
    public boolean isTaxIncludedInTaxableAmountFlag() {
        return taxIncludedInTaxableAmountFlag;
    }
    
    public void setTaxIncludedInTaxableAmountFlag(boolean taxIncludedInTaxableAmountFlag) {
        this.taxIncludedInTaxableAmountFlag = taxIncludedInTaxableAmountFlag;
    }
    
    public void setTaxIncludedInTaxableAmountTemp(String taxIncludedInTaxableAmountTemp) {
    	// toLowerCase runs first, so a null argument throws NullPointerException. Otherwise the
    	// flag becomes true only for the text "true" in any letter case; for example "TRUE" sets
    	// true, while "yes" or "1" sets false.
    	this.taxIncludedInTaxableAmountFlag = Boolean.valueOf(taxIncludedInTaxableAmountTemp.toLowerCase());
	}
    
    /**
     * Tax certificate percentage
     */
    public DecimalNumber getTaxCertificatePercentage() {
        return taxCertificatePercentage;
    }

    /**
     * Tax certificate percentage
     */
    public void setTaxCertificatePercentage(DecimalNumber taxCertificatePercentage) {
        this.taxCertificatePercentage = taxCertificatePercentage;
    }
    
    public Object clone() {
        TaxDetail aCopy = null;

        try {
            // Object.clone copies every field value into the new instance, including
            // originalAmount, taxCategory and the boolean flag, which the lines below never
            // reassign.
            aCopy = (TaxDetail)super.clone();
        } catch (CloneNotSupportedException e) {
            // When cloning is refused, the method returns null instead of throwing, so callers
            // receive null rather than an exception.
            return null;
        }
        
        // Each line replaces the reference taken over by super.clone with what CopyUtil.nullOrCopy
        // returns for the same field of this object, one field per line. originalAmount and
        // taxCategory are absent from this list.
        aCopy.setAmount(CopyUtil.nullOrCopy(getAmount()));
        aCopy.setMagnitudTax(CopyUtil.nullOrCopy(getmagnitudTax()));
        aCopy.setSequenceNumber(CopyUtil.nullOrCopy(getSequenceNumber()));
        aCopy.setTaxableAmount(CopyUtil.nullOrCopy(getTaxableAmount()));
        aCopy.setTaxablePercentage(CopyUtil.nullOrCopy(getTaxablePercentage()));
        aCopy.setTaxAuthority(CopyUtil.nullOrCopy(getTaxAuthority()));
        aCopy.setDescription(CopyUtil.nullOrCopy(getDescription()));
        aCopy.setTaxType(CopyUtil.nullOrCopy(getTaxType()));
        aCopy.setTypeCode(CopyUtil.nullOrCopy(getTypeCode()));
        aCopy.setTaxCertificatePercentage(CopyUtil.nullOrCopy(getTaxCertificatePercentage()));

        return aCopy;
    }

	public String getTaxCategory() {
		return taxCategory;
	}

	public void setTaxCategory(String taxCategory) {
		this.taxCategory = taxCategory;
	}

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }	

}
