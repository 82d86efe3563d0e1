/*
 * Describes one IVA condition a person can have: its description, percentages, invoice and
 * print-invoice type codes, a minimum transaction amount, and whether a tax certificate or gross
 * income is required. It has no behavior beyond accessors and clone, which starts from
 * Object.clone and then resets each reference field to CopyUtil.nullOrCopy of the original's
 * value.
 */
package com.norvimex.bridge.bcore.entities;

import com.norvimex.bridge.bcore.util.CopyUtil;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.ICloneable;

import java.io.Serializable;

public class PersonIVAType implements ICloneable, Serializable {

    private static final long serialVersionUID = -7099215639834947777L;

    private Short id;

    private String condition;
    private DecimalNumber percentage;
    private String typeOfInvoice;
    private String typeOfPrintInvoice;
    private DecimalNumber differentialPercentage;
    private DecimalNumber resolution3334Percentage;
    /**
     * Null unless set; this class makes no check against it.
     */
    private DecimalNumber minimumAmountToMakeTransaction;
    /**
     * Primitive, so it is false when never set.
     */
    private boolean requiresTaxCertificate;
    /**
     * A Boolean wrapper, so it is null when never set and isRequiresGrossIncome then returns null;
     * a caller that unboxes it gets a NullPointerException.
     */
    private Boolean requiresGrossIncome;

    /**
     * Leaves every reference field null and the primitive flag false; callers fill them through
     * the setters.
     */
    public PersonIVAType() {

    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public Short getId() {
        return id;
    }

    public void setId(Short id) {
        this.id = id;
    }

    public DecimalNumber getPercentage() {
        return percentage;
    }

    public void setPercentage(DecimalNumber percentage) {
        this.percentage = percentage;
    }

    public DecimalNumber getDifferentialPercentage() {
        return differentialPercentage;
    }

    public void setDifferentialPercentage(DecimalNumber differentialPercentage) {
        this.differentialPercentage = differentialPercentage;
    }

    public DecimalNumber getMinimumAmountToMakeTransaction() {
        return minimumAmountToMakeTransaction;
    }

    public void setMinimumAmountToMakeTransaction(DecimalNumber minimumAmountToMakeTransaction) {
        this.minimumAmountToMakeTransaction = minimumAmountToMakeTransaction;
    }

    public Boolean isRequiresGrossIncome() {
        return requiresGrossIncome;
    }

    public void setRequiresGrossIncome(Boolean requiresGrossIncome) {
        this.requiresGrossIncome = requiresGrossIncome;
    }

    public boolean isRequiresTaxCertificate() {
        return requiresTaxCertificate;
    }

    public void setRequiresTaxCertificate(boolean requiresTaxCertificate) {
        this.requiresTaxCertificate = requiresTaxCertificate;
    }

    public DecimalNumber getResolution3334Percentage() {
        return resolution3334Percentage;
    }

    public void setResolution3334Percentage(DecimalNumber resolution3334Percentage) {
        this.resolution3334Percentage = resolution3334Percentage;
    }

    public String getTypeOfInvoice() {
        return typeOfInvoice;
    }

    public void setTypeOfInvoice(String typeOfInvoice) {
        this.typeOfInvoice = typeOfInvoice;
    }

    public String getTypeOfPrintInvoice() {
        return typeOfPrintInvoice;
    }

    public void setTypeOfPrintInvoice(String typeOfPrintInvoice) {
        this.typeOfPrintInvoice = typeOfPrintInvoice;
    }

    /**
     * Object.clone already copies each field; the setters then replace each reference field with
     * CopyUtil.nullOrCopy of the original, while the primitive requiresTaxCertificate is just
     * copied again.
     */
    public Object clone() {
        PersonIVAType aCopy = null;
        try {
            aCopy = (PersonIVAType) super.clone();
        } catch (CloneNotSupportedException e) {
            // Returns null instead of throwing if Object.clone refuses.
            return null;
        }
        aCopy.setCondition(CopyUtil.nullOrCopy(this.getCondition()));
        aCopy.setDifferentialPercentage(CopyUtil.nullOrCopy(this.getDifferentialPercentage()));
        aCopy.setId(CopyUtil.nullOrCopy(this.getId()));
        aCopy.setMinimumAmountToMakeTransaction(CopyUtil.nullOrCopy(this.getMinimumAmountToMakeTransaction()));
        aCopy.setPercentage(CopyUtil.nullOrCopy(this.getPercentage()));
        aCopy.setRequiresGrossIncome(CopyUtil.nullOrCopy(this.isRequiresGrossIncome()));
        aCopy.setRequiresTaxCertificate(this.isRequiresTaxCertificate());
        aCopy.setResolution3334Percentage(CopyUtil.nullOrCopy(this.getResolution3334Percentage()));
        aCopy.setTypeOfInvoice(CopyUtil.nullOrCopy(this.getTypeOfInvoice()));
        aCopy.setTypeOfPrintInvoice(CopyUtil.nullOrCopy(this.getTypeOfPrintInvoice()));
        return aCopy;
    }

}
