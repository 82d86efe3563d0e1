package com.norvimex.bridge.bcore.entities.configuration;

import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.RetailObject;

import java.io.Serializable;

/**
 * Configuration of one tender on a terminal: amount limits, verification, required peripheral
 * actions and surcharge data. It is a plain mutable bean with no validation, so setters accept any
 * value, including null limits and negative counts.
 */
public class TerminalTenderConfig implements Serializable
{
    
    /**
     * Fixed serial version so serialized instances stay readable while the field layout is
     * compatible; changing the fields in an incompatible way should change this value.
     */
    private static final long serialVersionUID = 474320084842388217L;

    
    private Integer id;
    /**
     * Null means no external identifier was assigned; nothing here substitutes a default.
     */
    private String externalId = null;
    /**
     * Kept as Integer so that "no option number" (null) is distinct from option zero.
     */
    private Integer optionNumber = null;
    private boolean showable;
    private String descriptor;
    private boolean accepted;
    /**
     * The DecimalNumber limits are nullable references; callers must handle null as "not
     * configured", since the class sets no defaults.
     */
    private DecimalNumber maxAuthorizedPaymentAmount;
    private DecimalNumber maxAuthorizedChangeAmount;
    private DecimalNumber paymentVerificationLimit;
    /**
     * Expected to hold one of the constants below, but the setter does not check the range, so any
     * int can be stored. The default of 0 equals AVOIDED.
     */
    private int paymentVerificationMethod;
    /**
     * Codes for paymentVerificationMethod; they are stored as raw ints, so their numeric values
     * must stay stable once persisted or serialized.
     */
    public static final int AVOIDED = 0;
    public static final int POSITIVE_LIST = 1;
    public static final int NEGATIVE_LIST = 2;
    public static final int VTOL = 3;
    public static final int OTHER = 4;
    
    /**
     * Defaults to 0 when never set; the class gives no special meaning to zero or negative values.
     */
    private int maxPayments;
    private boolean cashdrawerOpeningRequired;
    private boolean endorsementRequired;
    private boolean frankingRequired;
    private boolean documentRequired;
    private FrankingFormat frankingFormat;
    private DecimalNumber minPaymentAmount;
    private DecimalNumber maxPaymentAmount;
    private DecimalNumber maxAuthorizedCorrectionAmount;
    private boolean changeAllowed;
    /**
     * Stored independently of changeAllowed; the two flags are not kept consistent here, and
     * interpreting them together is left to the caller.
     */
    private boolean acceptedIfChangeNotAllowed;
    private boolean allowedInSales;
    private boolean allowedInRefunds;
    private Tender tender;
    private RetailObject retailObject;
    /**
     * Nullable amount, kept with the other limits and reported by toString.
     */
    private DecimalNumber automaticTenderLoan;
    /**
     * The three surcharge fields are independent and default to null; no rule here requires them
     * to be set together.
     */
    private String surchargeType = null;
    private DecimalNumber surchargeAmount = null;
    private String surchargeItemCode = null;
    /**
     * Not included in toString, unlike most other fields.
     */
    private boolean printFrontRequired;
    /**
     * Boxed to keep the three states true, false and unset (null); isUniquePayment folds null into
     * false, and getUniquePayment exposes the raw value.
     */
    private Boolean uniquePayment;
    
    /**
     * @return Returns the id.
     */
    public Integer getId()
    {
        return id;
    }
    /**
     * @param id The id to set.
     */
    public void setId(Integer id)
    {
        this.id = id;
    }
    /**
     * @return Returns the descriptor.
     */
    public String getDescriptor()
    {
        return descriptor;
    }
    /**
     * @param descriptor The descriptor to set.
     */
    public void setDescriptor(String descriptor)
    {
        this.descriptor = descriptor;
    }
    /**
     * @return Returns the accepted.
     */
    public boolean isAccepted()
    {
        return accepted;
    }
    /**
     * @param accepted The accepted to set.
     */
    public void setAccepted(boolean accepted)
    {
        this.accepted = accepted;
    }
    /**
     * @return Returns the maxAuthorizedPaymentAmount.
     */
    public DecimalNumber getMaxAuthorizedPaymentAmount()
    {
        return maxAuthorizedPaymentAmount;
    }
    /**
     * @param maxAuthorizedPaymentAmount The maxAuthorizedPaymentAmount to set.
     */
    public void setMaxAuthorizedPaymentAmount(DecimalNumber maxAuthorizedPaymentAmount)
    {
        this.maxAuthorizedPaymentAmount = maxAuthorizedPaymentAmount;
    }
    /**
     * @return Returns the maxAuthorizedChangeAmount.
     */
    public DecimalNumber getMaxAuthorizedChangeAmount()
    {
        return maxAuthorizedChangeAmount;
    }
    /**
     * @param maxAuthorizedChangeAmount The maxAuthorizedChangeAmount to set.
     */
    public void setMaxAuthorizedChangeAmount(DecimalNumber maxAuthorizedChangeAmount)
    {
        this.maxAuthorizedChangeAmount = maxAuthorizedChangeAmount;
    }
    /**
     * @return Returns the paymentVerificationLimit.
     */
    public DecimalNumber getPaymentVerificationLimit()
    {
        return paymentVerificationLimit;
    }
    /**
     * @param paymentVerificationLimit The paymentVerificationLimit to set.
     */
    public void setPaymentVerificationLimit(DecimalNumber paymentVerificationLimit)
    {
        this.paymentVerificationLimit = paymentVerificationLimit;
    }
    /**
     * @return Returns the paymentVerificationMethod.
     */
    public int getPaymentVerificationMethod()
    {
        return paymentVerificationMethod;
    }
    /**
     * @param paymentVerificationMethod The paymentVerificationMethod to set.
     */
    public void setPaymentVerificationMethod(int paymentVerificationMethod)
    {
        this.paymentVerificationMethod = paymentVerificationMethod;
    }
    
    /**
     * @return Returns the maxPayments.
     */
    public int getMaxPayments()
    {
        return maxPayments;
    }
    /**
     * @param maxPayments The maxPayments to set.
     */
    public void setMaxPayments(int maxPayments)
    {
        this.maxPayments = maxPayments;
    }
    /**
     * @return Returns the cashdrawerOpeningRequired.
     */
    public boolean isCashdrawerOpeningRequired()
    {
        return cashdrawerOpeningRequired;
    }
    /**
     * @param cashdrawerOpeningRequired The cashdrawerOpeningRequired to set.
     */
    public void setCashdrawerOpeningRequired(boolean cashdrawerOpeningRequired)
    {
        this.cashdrawerOpeningRequired = cashdrawerOpeningRequired;
    }
    
    /**
     * @return Returns the endorsementRequired.
     */
    public boolean isEndorsementRequired()
    {
        return endorsementRequired;
    }
    /**
     * @param endorsementRequired The endorsementRequired to set.
     */
    public void setEndorsementRequired(boolean endorsementRequired)
    {
        this.endorsementRequired = endorsementRequired;
    }
    
    /**
     * @return Returns the frankingRequired.
     */
    public boolean isFrankingRequired()
    {
        return frankingRequired;
    }
    /**
     * @param frankingRequired The frankingRequired to set.
     */
    public void setFrankingRequired(boolean frankingRequired)
    {
        this.frankingRequired = frankingRequired;
    }
    /**
     * @return Returns the documentRequired.
     */
    public boolean isDocumentRequired()
    {
        return documentRequired;
    }
    /**
     * @param documentRequired The documentRequired to set.
     */
    public void setDocumentRequired(boolean documentRequired)
    {
        this.documentRequired = documentRequired;
    }
    
    /**
     * @return Returns the frankingFormat.
     */
    public FrankingFormat getFrankingFormat()
    {
        return frankingFormat;
    }
    /**
     * @param frankingFormat The frankingFormat to set.
     */
    public void setFrankingFormat(FrankingFormat frankingFormat)
    {
        this.frankingFormat = frankingFormat;
    }
    /**
     * @return Returns the minPaymentAmount.
     */
    public DecimalNumber getMinPaymentAmount()
    {
        return minPaymentAmount;
    }
    /**
     * @param minPaymentAmount The minPaymentAmount to set.
     */
    public void setMinPaymentAmount(DecimalNumber minPaymentAmount)
    {
        this.minPaymentAmount = minPaymentAmount;
    }
    /**
     * @return Returns the maxPaymentAmount.
     */
    public DecimalNumber getMaxPaymentAmount()
    {
        return maxPaymentAmount;
    }
    /**
     * @param maxPaymentAmount The maxPaymentAmount to set.
     */
    public void setMaxPaymentAmount(DecimalNumber maxPaymentAmount)
    {
        this.maxPaymentAmount = maxPaymentAmount;
    }
    /**
     * @return Returns the maxAuthorizedCorrectionAmount.
     */
    public DecimalNumber getMaxAuthorizedCorrectionAmount()
    {
        return maxAuthorizedCorrectionAmount;
    }
    /**
     * @param maxAuthorizedCorrectionAmount The maxAuthorizedCorrectionAmount to set.
     */
    public void setMaxAuthorizedCorrectionAmount(DecimalNumber maxAuthorizedCorrectionAmount)
    {
        this.maxAuthorizedCorrectionAmount = maxAuthorizedCorrectionAmount;
    }
    /**
     * @return Returns the changeAllowed.
     */
    public boolean isChangeAllowed()
    {
        return changeAllowed;
    }
    /**
     * @param changeAllowed The changeAllowed to set.
     */
    public void setChangeAllowed(boolean changeAllowed)
    {
        this.changeAllowed = changeAllowed;
    }
    /**
     * @return Returns the acceptedIfChangeNotAllowed.
     */
    public boolean isAcceptedIfChangeNotAllowed()
    {
        return acceptedIfChangeNotAllowed;
    }
    /**
     * @param acceptedIfChangeNotAllowed The acceptedIfChangeNotAllowed to set.
     */
    public void setAcceptedIfChangeNotAllowed(boolean acceptedIfChangeNotAllowed)
    {
        this.acceptedIfChangeNotAllowed = acceptedIfChangeNotAllowed;
    }
    /**
     * @return Returns the allowedInRefunds.
     */
    public boolean isAllowedInRefunds()
    {
        return allowedInRefunds;
    }
    /**
     * @param allowedInRefunds The allowedInRefunds to set.
     */
    public void setAllowedInRefunds(boolean allowedInRefunds)
    {
        this.allowedInRefunds = allowedInRefunds;
    }
    /**
     * @return Returns the tender.
     */
    public Tender getTender()
    {
        return tender;
    }
    /**
     * @param tender The tender to set.
     */
    public void setTender(Tender tender)
    {
        this.tender = tender;
    }
    /**
     * @return Returns the automaticTenderLoan.
     */
    public DecimalNumber getAutomaticTenderLoan()
    {
        return automaticTenderLoan;
    }
    /**
     * @param automaticTenderLoan The automaticTenderLoan to set.
     */
    public void setAutomaticTenderLoan(DecimalNumber automaticTenderLoan)
    {
        this.automaticTenderLoan = automaticTenderLoan;
    }
    /**
     * @return the optionNumber
     */
    public Integer getOptionNumber()
    {
        return optionNumber;
    }
    /**
     * @param optionNumber the optionNumber to set
     */
    public void setOptionNumber(Integer optionNumber)
    {
        this.optionNumber = optionNumber;
    }
    /**
     * @return Returns the showable.
     */
    public boolean isShowable()
    {
        return showable;
    }
    /**
     * @param showable The showable to set.
     */
    public void setShowable(boolean showable)
    {
        this.showable = showable;
    }
	/**
	 * @return the allowedInSales
	 */
	public boolean isAllowedInSales() {
		return allowedInSales;
	}
	/**
	 * @param allowedInSales the allowedInSales to set
	 */
	public void setAllowedInSales(boolean allowedInSales) {
		this.allowedInSales = allowedInSales;
	}
	
	 
    /**
     * @return Returns the surchargeAmount.
     */
    public DecimalNumber getSurchargeAmount()
    {
        return surchargeAmount;
    }
    /**
     * @param surchargeAmount The surchargeAmount to set.
     */
    public void setSurchargeAmount(DecimalNumber surchargeAmount)
    {
        this.surchargeAmount = surchargeAmount;
    }
    /**
     * @return Returns the surchargeType.
     */
    public String getSurchargeType()
    {
        return surchargeType;
    }
    /**
     * @param surchargeType The surchargeType to set.
     */
    public void setSurchargeType(String surchargeType)
    {
        this.surchargeType = surchargeType;
    }
    /**
     * @return Returns the surchargeItemCode.
     */
    public String getSurchargeItemCode()
    {
        return surchargeItemCode;
    }
    /**
     * @param surchargeItemCode The surchargeItemCode to set.
     */
    public void setSurchargeItemCode(String surchargeItemCode)
    {
        this.surchargeItemCode = surchargeItemCode;
    }
    /**
     * Always false for this class; the override point lets subclasses report card tenders without
     * callers checking the type.
     */
    public boolean isCard() 
    {
    	return false;
    }
    
    
    
	/**
	 * @return the retailObject
	 */
	public RetailObject getRetailObject() {
		return retailObject;
	}
	/**
	 * @param retailObject the retailObject to set
	 */
	public void setRetailObject(RetailObject retailObject) {
		this.retailObject = retailObject;
	}
	
	public String getExternalId() {
		return externalId;
	}
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	
	
	/**
	 * Concatenates nested objects, so it calls toString on tender, retailObject, frankingFormat
	 * and the amounts; null fields print as "null". printFrontRequired and uniquePayment are not
	 * listed.
	 */
	public String toString() {
		return "TerminalTenderConfig [id=" + id + ", externalId=" + externalId + ", optionNumber=" + optionNumber + ", showable=" + showable
				+ ", descriptor=" + descriptor + ", accepted=" + accepted + ", maxAuthorizedPaymentAmount=" + maxAuthorizedPaymentAmount + ", maxAuthorizedChangeAmount=" + maxAuthorizedChangeAmount
				+ ", paymentVerificationLimit=" + paymentVerificationLimit + ", paymentVerificationMethod=" + paymentVerificationMethod + ", maxPayments=" + maxPayments
				+ ", cashdrawerOpeningRequired=" + cashdrawerOpeningRequired + ", endorsementRequired=" + endorsementRequired + ", frankingRequired=" + frankingRequired
				+ ", documentRequired=" + documentRequired + ", frankingFormat=" + frankingFormat + ", minPaymentAmount=" + minPaymentAmount + ", maxPaymentAmount=" + maxPaymentAmount
				+ ", maxAuthorizedCorrectionAmount=" + maxAuthorizedCorrectionAmount + ", changeAllowed=" + changeAllowed + ", acceptedIfChangeNotAllowed=" + acceptedIfChangeNotAllowed
				+ ", allowedInSales=" + allowedInSales + ", allowedInRefunds=" + allowedInRefunds + ", tender=" + tender + ", retailObject=" + retailObject
				+ ", automaticTenderLoan=" + automaticTenderLoan + ", surchargeType=" + surchargeType + ", surchargeAmount=" + surchargeAmount + ", surchargeItemCode=" + surchargeItemCode
				+ "]";
	}
	public boolean isPrintFrontRequired() {
		return printFrontRequired;
	}
	public void setPrintFrontRequired(boolean printFrontRequired) {
		this.printFrontRequired = printFrontRequired;
	}
	/**
	 * Null-safe unboxing: null counts as false, so this never throws, unlike returning
	 * uniquePayment directly as a primitive.
	 */
	public boolean isUniquePayment() {
		return uniquePayment != null && uniquePayment;
	}
	public Boolean getUniquePayment() {
		return uniquePayment;
	}
	public void setUniquePayment(Boolean uniquePayment) {
		this.uniquePayment = uniquePayment;
	}
	

}
