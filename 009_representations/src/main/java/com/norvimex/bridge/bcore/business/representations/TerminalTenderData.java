/*
 * Holds the settings of one tender type for a group of terminals: payment and change limits,
 * verification settings, endorsement, franking, document and cash drawer flags, where the tender
 * may be used, and surcharge data. It is a mutable bean with a no-argument constructor and one
 * getter and setter per field. The constructor gives every numeric limit a wide default, so a
 * fresh instance carries no null limits. Its Boolean getters use the is prefix but return the
 * Boolean wrapper, so a flag without a default can come back null.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class TerminalTenderData
{

    private String terminalTenderTypeCode;
    
    private String type;

    private Integer terminalsGroup;

    private Integer optionNumber;

    /**
     * Starts TRUE, so a new tender is showable unless setShowable changes it.
     */
    private Boolean showable = Boolean.TRUE;

    private String descriptor;

    /**
     * No default, so isAccepted returns null until set, and unboxing that result to boolean throws
     * a NullPointerException.
     */
    private Boolean accepted;

    private DecimalNumber maxAuthorizedPaymentAmount;

    private DecimalNumber maxAuthorizedChangeAmount;

    private DecimalNumber paymentVerificationLimit;

    private Integer paymentVerificationMethod;

    private Integer maxPayments;

    private Boolean cashdrawerOpeningRequired;

    /**
     * These three flags start FALSE, unlike cashdrawerOpeningRequired just above, which starts
     * null.
     */
    private Boolean endorsementRequired = Boolean.FALSE;

    private Boolean frankingRequired = Boolean.FALSE;

    private Boolean documentRequired = Boolean.FALSE;

    private Integer frankingFormatId;

    private DecimalNumber minPaymentAmount;

    private DecimalNumber maxPaymentAmount;

    /**
     * The change and usage flags below have no defaults; each stays null until its setter runs.
     */
    private Boolean changeAllowed;

    private Boolean acceptedIfChangeNotAllowed;

    private Boolean allowedInSales;

    private Boolean allowedInRefunds;

    /**
     * Initialized from the string "0.00", a two-decimal zero; the surcharge fields after it stay
     * null.
     */
    private DecimalNumber automaticTenderLoan = new DecimalNumber("0.00");

    private String surchargeType;

    private DecimalNumber surchargeAmount;

    private String surchargeItemCode;

    /**
     * Field initializers run first (showable, the three required flags and automaticTenderLoan),
     * then this body sets the limits. For example, a fresh instance has minPaymentAmount 0.01,
     * maxPaymentAmount 9999999.99, maxPayments 9999999 and paymentVerificationMethod 0. The same
     * 9999999.99 also goes to both authorized limits and to the verification limit.
     */
    public TerminalTenderData()
    {
        super();
        // Each limit gets its own new DecimalNumber instance, so no two limit fields start out
        // referring to the same object.
        this.maxAuthorizedPaymentAmount = new DecimalNumber("9999999.99");
        this.maxPaymentAmount = new DecimalNumber("9999999.99");
        this.maxPayments = new Integer(9999999);
        // 0.01 is the smallest positive amount with two decimal places, matching the two-decimal
        // strings used for the other limits.
        this.minPaymentAmount = new DecimalNumber("0.01");
        // Set explicitly so getPaymentVerificationMethod returns 0 rather than null on a fresh
        // instance.
        this.paymentVerificationMethod = new Integer(0);
        this.maxAuthorizedChangeAmount = new DecimalNumber("9999999.99");
        this.paymentVerificationLimit = new DecimalNumber("9999999.99");
    }

    public String getTerminalTenderTypeCode()
    {
        return terminalTenderTypeCode;
    }

    public void setTerminalTenderTypeCode(String terminalTenderTypeCode)
    {
        this.terminalTenderTypeCode = terminalTenderTypeCode;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public Integer getTerminalsGroup()
    {
        return terminalsGroup;
    }

    public void setTerminalsGroup(Integer terminalsGroup)
    {
        this.terminalsGroup = terminalsGroup;
    }

    public Integer getOptionNumber()
    {
        return optionNumber;
    }

    public void setOptionNumber(Integer optionNumber)
    {
        this.optionNumber = optionNumber;
    }

    /**
     * Named with is but returns the wrapper; after setShowable(null) it returns null instead of
     * the TRUE default.
     */
    public Boolean isShowable()
    {
        return showable;
    }

    public void setShowable(Boolean showable)
    {
        this.showable = showable;
    }

    public String getDescriptor()
    {
        return descriptor;
    }

    public void setDescriptor(String descriptor)
    {
        this.descriptor = descriptor;
    }

    public Boolean isAccepted()
    {
        return accepted;
    }

    public void setAccepted(Boolean accepted)
    {
        this.accepted = accepted;
    }

    public DecimalNumber getMaxAuthorizedPaymentAmount()
    {
        return maxAuthorizedPaymentAmount;
    }

    public void setMaxAuthorizedPaymentAmount(DecimalNumber maxAuthorizedPaymentAmount)
    {
        this.maxAuthorizedPaymentAmount = maxAuthorizedPaymentAmount;
    }

    public DecimalNumber getMaxAuthorizedChangeAmount()
    {
        return maxAuthorizedChangeAmount;
    }

    public void setMaxAuthorizedChangeAmount(DecimalNumber maxAuthorizedChangeAmount)
    {
        this.maxAuthorizedChangeAmount = maxAuthorizedChangeAmount;
    }

    public DecimalNumber getPaymentVerificationLimit()
    {
        return paymentVerificationLimit;
    }

    public void setPaymentVerificationLimit(DecimalNumber paymentVerificationLimit)
    {
        this.paymentVerificationLimit = paymentVerificationLimit;
    }

    public Integer getPaymentVerificationMethod()
    {
        return paymentVerificationMethod;
    }

    public void setPaymentVerificationMethod(Integer paymentVerificationMethod)
    {
        this.paymentVerificationMethod = paymentVerificationMethod;
    }

    public Integer getMaxPayments()
    {
        return maxPayments;
    }

    public void setMaxPayments(Integer maxPayments)
    {
        this.maxPayments = maxPayments;
    }

    public Boolean isCashdrawerOpeningRequired()
    {
        return cashdrawerOpeningRequired;
    }

    public void setCashdrawerOpeningRequired(Boolean cashdrawerOpeningRequired)
    {
        this.cashdrawerOpeningRequired = cashdrawerOpeningRequired;
    }

    public Boolean isEndorsementRequired()
    {
        return endorsementRequired;
    }

    public void setEndorsementRequired(Boolean endorsementRequired)
    {
        this.endorsementRequired = endorsementRequired;
    }

    public Boolean isFrankingRequired()
    {
        return frankingRequired;
    }

    public void setFrankingRequired(Boolean frankingRequired)
    {
        this.frankingRequired = frankingRequired;
    }

    public Boolean isDocumentRequired()
    {
        return documentRequired;
    }

    public void setDocumentRequired(Boolean documentRequired)
    {
        this.documentRequired = documentRequired;
    }

    public Integer getFrankingFormatId()
    {
        return frankingFormatId;
    }

    public void setFrankingFormatId(Integer frankingFormatId)
    {
        this.frankingFormatId = frankingFormatId;
    }

    public DecimalNumber getMinPaymentAmount()
    {
        return minPaymentAmount;
    }

    /**
     * Stores the value without comparing it to maxPaymentAmount, so any ordering between the two
     * limits is left to callers.
     */
    public void setMinPaymentAmount(DecimalNumber minPaymentAmount)
    {
        this.minPaymentAmount = minPaymentAmount;
    }

    public DecimalNumber getMaxPaymentAmount()
    {
        return maxPaymentAmount;
    }

    public void setMaxPaymentAmount(DecimalNumber maxPaymentAmount)
    {
        this.maxPaymentAmount = maxPaymentAmount;
    }

    public Boolean isChangeAllowed()
    {
        return changeAllowed;
    }

    public void setChangeAllowed(Boolean changeAllowed)
    {
        this.changeAllowed = changeAllowed;
    }

    public Boolean isAcceptedIfChangeNotAllowed()
    {
        return acceptedIfChangeNotAllowed;
    }

    public void setAcceptedIfChangeNotAllowed(Boolean acceptedIfChangeNotAllowed)
    {
        this.acceptedIfChangeNotAllowed = acceptedIfChangeNotAllowed;
    }

    public Boolean isAllowedInSales()
    {
        return allowedInSales;
    }

    public void setAllowedInSales(Boolean allowedInSales)
    {
        this.allowedInSales = allowedInSales;
    }

    public Boolean isAllowedInRefunds()
    {
        return allowedInRefunds;
    }

    public void setAllowedInRefunds(Boolean allowedInRefunds)
    {
        this.allowedInRefunds = allowedInRefunds;
    }

    public DecimalNumber getAutomaticTenderLoan()
    {
        return automaticTenderLoan;
    }

    /**
     * Replacing the default with null makes getAutomaticTenderLoan return null instead of 0.00.
     */
    public void setAutomaticTenderLoan(DecimalNumber automaticTenderLoan)
    {
        this.automaticTenderLoan = automaticTenderLoan;
    }

    public String getSurchargeType()
    {
        return surchargeType;
    }

    public void setSurchargeType(String surchargeType)
    {
        this.surchargeType = surchargeType;
    }

    /**
     * Null on a fresh instance, as are surchargeType and surchargeItemCode; each has its own
     * setter, and nothing checks that the three are set together.
     */
    public DecimalNumber getSurchargeAmount()
    {
        return surchargeAmount;
    }

    public void setSurchargeAmount(DecimalNumber surchargeAmount)
    {
        this.surchargeAmount = surchargeAmount;
    }

    public String getSurchargeItemCode()
    {
        return surchargeItemCode;
    }

    /**
     * Stores the code as given, with no check against surchargeType or surchargeAmount.
     */
    public void setSurchargeItemCode(String surchargeItemCode)
    {
        this.surchargeItemCode = surchargeItemCode;
    }

}
