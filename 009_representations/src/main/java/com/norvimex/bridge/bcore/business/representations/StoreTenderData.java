/*
 * Holds the configuration for one tender type as a plain mutable bean. Each private field has a
 * getter and a setter that store and return the value unchanged, with no validation, defaults or
 * checks between fields. Every field is a wrapper type (String, Boolean, Integer or
 * DecimalNumber), so a new instance reports null for all of them until the setters are called.
 * Callers must handle null themselves, because unboxing a null Boolean or Integer throws
 * NullPointerException.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.util.DecimalNumber;

public class StoreTenderData {

    /**
     * Identifies the tender type these settings belong to. It is not checked for null or emptiness
     * here.
     */
    private String tenderTypeCode;

    private Boolean supervisorAuthorizationRequired;

    /**
     * Stored as given. Nothing here compares it with any other amount, so a negative or null limit
     * is accepted.
     */
    private DecimalNumber maxChangeAmount;

    private String currencySymbol;

    private Boolean foreignCurrency;

    /**
     * Kept separate from foreignCurrency. Setting one does not change the other, so the two can
     * disagree and the reader decides which one counts.
     */
    private DecimalNumber foreignCurrencyQuoteFactor;

    private Boolean bankRequired;

    private Boolean issueDateRequired;

    private Boolean serialNumberRequired;

    private Boolean printerBandReadingEnabled;

    private Boolean amountRequired;

    /**
     * An integer code whose values are interpreted outside this class. Any Integer, including
     * null, is accepted.
     */
    private Integer verificationAlgorithm;

    private Integer numberLength;

    /**
     * Independent of numberLength. No check ensures that the prefix fits inside the number length.
     */
    private Integer prefixLength;

    /**
     * minOnlineAmount and maxOnlineAmount have separate setters, so a minimum above the maximum is
     * not rejected here.
     */
    private DecimalNumber minOnlineAmount;

    private DecimalNumber maxOnlineAmount;

    private Boolean offlineAllowed;

    /**
     * Stored even when offlineAllowed is false or null, because the two fields are not linked.
     */
    private DecimalNumber maxOfflineAmount;

    private Boolean manualInputAllowed;

    private Boolean mustControlDueDate;

    private Boolean mustControlVerificatorDigit;

    private Boolean accountNumberRequired;

    private Boolean cvcRequired;

    /**
     * Independent of cvcRequired. A length can be set while the requirement flag is false or null.
     */
    private Integer cvcLength;

    private Boolean effectiveDateRequired;

    private Boolean lastDigitsInputRequired;

    private Boolean pinRequired;

    public String getTenderTypeCode() {
        return tenderTypeCode;
    }

    public void setTenderTypeCode( String tenderTypeCode ) {
        this.tenderTypeCode = tenderTypeCode;
    }

    /**
     * Returns the Boolean wrapper itself, so an unset flag yields null. Test it with
     * Boolean.TRUE.equals(...) rather than using it directly in an if, which unboxes it and throws
     * on null. The same applies to every is-prefixed accessor below.
     */
    public Boolean isSupervisorAuthorizationRequired() {
        return supervisorAuthorizationRequired;
    }

    public void setSupervisorAuthorizationRequired( Boolean supervisorAuthorizationRequired ) {
        this.supervisorAuthorizationRequired =
                supervisorAuthorizationRequired;
    }

    /**
     * Returns the stored reference itself, not a copy. The other DecimalNumber getters in this
     * class do the same.
     */
    public DecimalNumber getMaxChangeAmount() {
        return maxChangeAmount;
    }

    public void setMaxChangeAmount( DecimalNumber maxChangeAmount ) {
        this.maxChangeAmount = maxChangeAmount;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol( String currencySymbol ) {
        this.currencySymbol = currencySymbol;
    }

    public Boolean isForeignCurrency() {
        return foreignCurrency;
    }

    public void setForeignCurrency( Boolean foreignCurrency ) {
        this.foreignCurrency = foreignCurrency;
    }

    public DecimalNumber getForeignCurrencyQuoteFactor() {
        return foreignCurrencyQuoteFactor;
    }

    public void setForeignCurrencyQuoteFactor( DecimalNumber foreignCurrencyQuoteFactor ) {
        this.foreignCurrencyQuoteFactor = foreignCurrencyQuoteFactor;
    }

    public Boolean isBankRequired() {
        return bankRequired;
    }

    public void setBankRequired( Boolean bankRequired ) {
        this.bankRequired = bankRequired;
    }

    public Boolean isIssueDateRequired() {
        return issueDateRequired;
    }

    public void setIssueDateRequired( Boolean issueDateRequired ) {
        this.issueDateRequired = issueDateRequired;
    }

    public Boolean isSerialNumberRequired() {
        return serialNumberRequired;
    }

    public void setSerialNumberRequired( Boolean serialNumberRequired ) {
        this.serialNumberRequired = serialNumberRequired;
    }

    public Boolean isPrinterBandReadingEnabled() {
        return printerBandReadingEnabled;
    }

    public void setPrinterBandReadingEnabled( Boolean printerBandReadingEnabled ) {
        this.printerBandReadingEnabled = printerBandReadingEnabled;
    }

    public Boolean isAmountRequired() {
        return amountRequired;
    }

    public void setAmountRequired( Boolean amountRequired ) {
        this.amountRequired = amountRequired;
    }

    /**
     * Returns null if never set. Unboxing it to int before checking throws NullPointerException.
     */
    public Integer getVerificationAlgorithm() {
        return verificationAlgorithm;
    }

    public void setVerificationAlgorithm( Integer verificationAlgorithm ) {
        this.verificationAlgorithm = verificationAlgorithm;
    }

    public Integer getNumberLength() {
        return numberLength;
    }

    public void setNumberLength( Integer numberLength ) {
        this.numberLength = numberLength;
    }

    public Integer getPrefixLength() {
        return prefixLength;
    }

    public void setPrefixLength( Integer prefixLength ) {
        this.prefixLength = prefixLength;
    }

    public DecimalNumber getMinOnlineAmount() {
        return minOnlineAmount;
    }

    public void setMinOnlineAmount( DecimalNumber minOnlineAmount ) {
        this.minOnlineAmount = minOnlineAmount;
    }

    public DecimalNumber getMaxOnlineAmount() {
        return maxOnlineAmount;
    }

    public void setMaxOnlineAmount( DecimalNumber maxOnlineAmount ) {
        this.maxOnlineAmount = maxOnlineAmount;
    }

    public Boolean isOfflineAllowed() {
        return offlineAllowed;
    }

    public void setOfflineAllowed( Boolean offlineAllowed ) {
        this.offlineAllowed = offlineAllowed;
    }

    public DecimalNumber getMaxOfflineAmount() {
        return maxOfflineAmount;
    }

    public void setMaxOfflineAmount( DecimalNumber maxOfflineAmount ) {
        this.maxOfflineAmount = maxOfflineAmount;
    }

    public Boolean isManualInputAllowed() {
        return manualInputAllowed;
    }

    public void setManualInputAllowed( Boolean manualInputAllowed ) {
        this.manualInputAllowed = manualInputAllowed;
    }

    public Boolean isMustControlDueDate() {
        return mustControlDueDate;
    }

    public void setMustControlDueDate( Boolean mustControlDueDate ) {
        this.mustControlDueDate = mustControlDueDate;
    }

    public Boolean isMustControlVerificatorDigit() {
        return mustControlVerificatorDigit;
    }

    public void setMustControlVerificatorDigit( Boolean mustControlVerificatorDigit ) {
        this.mustControlVerificatorDigit = mustControlVerificatorDigit;
    }

    public Boolean isAccountNumberRequired() {
        return accountNumberRequired;
    }

    public void setAccountNumberRequired( Boolean accountNumberRequired ) {
        this.accountNumberRequired = accountNumberRequired;
    }

    public Boolean isCvcRequired() {
        return cvcRequired;
    }

    public void setCvcRequired( Boolean cvcRequired ) {
        this.cvcRequired = cvcRequired;
    }

    public Integer getCvcLength() {
        return cvcLength;
    }

    public void setCvcLength( Integer cvcLength ) {
        this.cvcLength = cvcLength;
    }

    public Boolean isEffectiveDateRequired() {
        return effectiveDateRequired;
    }

    public void setEffectiveDateRequired( Boolean effectiveDateRequired ) {
        this.effectiveDateRequired = effectiveDateRequired;
    }

    public Boolean isLastDigitsInputRequired() {
        return lastDigitsInputRequired;
    }

    public void setLastDigitsInputRequired( Boolean lastDigitsInputRequired ) {
        this.lastDigitsInputRequired = lastDigitsInputRequired;
    }

    public Boolean isPinRequired() {
        return pinRequired;
    }

    public void setPinRequired( Boolean pinRequired ) {
        this.pinRequired = pinRequired;
    }

}
