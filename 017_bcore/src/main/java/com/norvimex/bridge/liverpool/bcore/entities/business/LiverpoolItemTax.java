/*
 * Holds the data for one tax on an item. It is built through one of two constructors and then
 * adjusted through setters. The full constructor sets every field, while the shorter one describes
 * the tax without amounts, leaving taxBaseAmount and taxAmount null and the two IDs empty. clone
 * makes a shallow copy and then replaces most of its fields with CopyUtil copies, so the two
 * objects stop sharing amount and array references.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.util.CopyUtil;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.ICloneable;

import java.io.Serializable;

public class LiverpoolItemTax implements ICloneable, Serializable {

    private static final long serialVersionUID = 1L;

    private String taxID;
    private String taxCategoryID;
    private String taxCategoryDescriptor;
    private String taxMethod;
    private DecimalNumber taxCategoryValue;
    private DecimalNumber taxBaseAmount;
    private DecimalNumber taxAmount;
    /**
     * Once this is non-null it cannot be cleared back to null through the setter, because
     * setTaxIncludeBase ignores null.
     */
    private String[] taxIncludeBase;
    private String category;
    private String type;

    /**
     * Here taxID and taxCategoryID come first and category and type come last, unlike the short
     * constructor. The array goes through setTaxIncludeBase, so a null array leaves the field
     * null.
     */
    public LiverpoolItemTax(final String taxID, final String taxCategoryID, final String taxCategoryDescriptor, final String taxMethod,
            final DecimalNumber taxCategoryValue, final DecimalNumber taxBaseAmount, final DecimalNumber taxAmount,
            final String[] taxIncludeBase, final String category, final String type) {
        this.taxID = taxID;
        this.taxCategoryID = taxCategoryID;
        this.taxCategoryDescriptor = taxCategoryDescriptor;
        this.taxMethod = taxMethod;
        this.taxCategoryValue = taxCategoryValue;
        this.taxBaseAmount = taxBaseAmount;
        this.taxAmount = taxAmount;
        this.category = category;
        this.type = type;
        this.setTaxIncludeBase(taxIncludeBase);
    }

    /**
     * Parameters start with type and then category, the reverse of the full constructor. Swapping
     * them still compiles because both are Strings. taxBaseAmount and taxAmount stay null, so
     * callers must set them before doing arithmetic with them.
     */
    public LiverpoolItemTax(final String type, final String category, final String taxMethod, final DecimalNumber taxCategoryValue, final String taxCategoryDescriptor, final String[] taxIncludeBase) {
        // Objects built here return "" rather than null from getTaxID and getTaxCategoryID.
        this.taxID = "";
        this.taxCategoryID = "";
        this.taxCategoryDescriptor = taxCategoryDescriptor;
        this.taxMethod = taxMethod;
        this.taxCategoryValue = taxCategoryValue;
        this.category = category;
        this.type = type;
        if (taxIncludeBase != null) {
            this.setTaxIncludeBase(taxIncludeBase);
        }
    }

    /**
     * @return the taxCategoryDescriptor
     */
    public String getTaxCategoryDescriptor() {
        return this.taxCategoryDescriptor;
    }

    /**
     * @param taxCategoryDescriptor
     *            the taxCategoryDescriptor to set
     */
    public void setTaxCategoryDescriptor(final String taxCategoryDescriptor) {
        this.taxCategoryDescriptor = taxCategoryDescriptor;
    }

    /**
     * @return the taxCategoryID
     */
    public String getTaxCategoryID() {
        return this.taxCategoryID;
    }

    /**
     * @param taxCategoryID
     *            the taxCategoryID to set
     */
    public void setTaxCategoryID(final String taxCategoryID) {
        this.taxCategoryID = taxCategoryID;
    }

    /**
     * @return the taxCategoryValue
     */
    public DecimalNumber getTaxCategoryValue() {
        return this.taxCategoryValue;
    }

    /**
     * @param taxCategoryValue
     *            the taxCategoryValue to set
     */
    public void setTaxCategoryValue(final DecimalNumber taxCategoryValue) {
        this.taxCategoryValue = taxCategoryValue;
    }

    /**
     * @return the taxID
     */
    public String getTaxID() {
        return this.taxID;
    }

    /**
     * @param taxID
     *            the taxID to set
     */
    public void setTaxID(final String taxID) {
        this.taxID = taxID;
    }

    /**
     * @return the taxMethod
     */
    public String getTaxMethod() {
        return this.taxMethod;
    }

    /**
     * @param taxMethod
     *            the taxMethod to set
     */
    public void setTaxMethod(final String taxMethod) {
        this.taxMethod = taxMethod;
    }

    /**
     * @return the taxAmount
     */
    public DecimalNumber getTaxAmount() {
        return this.taxAmount;
    }

    /**
     * @param taxAmount
     *            the taxAmount to set
     */
    public void setTaxAmount(final DecimalNumber taxAmount) {
        this.taxAmount = taxAmount;
    }

    /**
     * @return the taxBaseAmount
     */
    public DecimalNumber getTaxBaseAmount() {
        return this.taxBaseAmount;
    }

    /**
     * @param taxBaseAmount
     *            the taxBaseAmount to set
     */
    public void setTaxBaseAmount(final DecimalNumber taxBaseAmount) {
        this.taxBaseAmount = taxBaseAmount;
    }

    /**
     * @return the taxIncludeBase
     */
    public String[] getTaxIncludeBase() {
        // Returns the stored array itself, so writing into it changes this tax.
        return this.taxIncludeBase;
    }

    /**
     * @param taxIncludeBase the taxIncludeBase to set
     */
    public void setTaxIncludeBase(final String[] taxIncludeBase) {
        // A null argument is ignored and the previous array is kept. For example,
        // setTaxIncludeBase(null) after setting {"A"} still leaves {"A"}.
        if (taxIncludeBase != null) {
            this.taxIncludeBase = taxIncludeBase;
        }
    }

    /**
     * @return the category
     */
    public String getCategory() {
        return this.category;
    }

    /**
     * @param category the category to set
     */
    public void setCategory(final String category) {
        this.category = category;
    }

    /**
     * @return the type
     */
    public String getType() {
        return this.type;
    }

    /**
     * @param type the type to set
     */
    public void setType(final String type) {
        this.type = type;
    }

    @Override
    public Object clone() {
        LiverpoolItemTax aCopy = null;
        try {
            // Object.clone makes a field-for-field shallow copy, so at this point the copy shares
            // every reference with this object.
            aCopy = (LiverpoolItemTax) super.clone();
        } catch (final CloneNotSupportedException e) {
            // Returns null instead of throwing when cloning is refused, so callers must null-check
            // the result.
            return null;
        }

        // Swaps the shared references for copies so that later changes to the clone's amounts or
        // array do not reach the original. category and type are not re-set and stay the same
        // String instances, which cannot be modified.
        aCopy.setTaxAmount(CopyUtil.nullOrCopy(this.getTaxAmount()));
        aCopy.setTaxBaseAmount(CopyUtil.nullOrCopy(this.getTaxBaseAmount()));
        aCopy.setTaxCategoryDescriptor(CopyUtil.nullOrCopy(this.getTaxCategoryDescriptor()));
        aCopy.setTaxCategoryID(CopyUtil.nullOrCopy(this.getTaxCategoryID()));
        aCopy.setTaxCategoryValue(CopyUtil.nullOrCopy(this.getTaxCategoryValue()));
        aCopy.setTaxID(CopyUtil.nullOrCopy(this.getTaxID()));
        aCopy.setTaxIncludeBase(CopyUtil.nullOrCopy(this.getTaxIncludeBase()));
        aCopy.setTaxMethod(CopyUtil.nullOrCopy(this.getTaxMethod()));
        return aCopy;
    }

}
