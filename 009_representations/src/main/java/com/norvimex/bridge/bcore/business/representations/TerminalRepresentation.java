/*
 * Carries a terminal's state and settings as mutable properties: terminal and store codes, status,
 * session data, print and franking modes, cash drawer and limit flags, store close and period
 * change flags, automatic loan amounts, timeouts, reason menus and display messages. Every
 * accessor reads or writes one field with no checks. Most flags are Boolean wrappers that start as
 * null, meaning unset, while priceWithTaxes is a primitive that starts as true. The mode constants
 * name the values meant for printMode and frankingMode, and the int setter overloads box them into
 * the Integer fields.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public class TerminalRepresentation extends Representation
{
    /**
     * Values for printMode. The setters take any integer and do not check it against these
     * constants.
     */
    public static final int CONCOMITANT_PRINT_MODE = 1;
    public static final int DEFERRED_PRINT_MODE    = 2;

    /**
     * Values for frankingMode. They use the same numbers as the print mode constants but belong to
     * a separate field, so each field should be compared against its own constants.
     */
    public static final int CONCOMITANT_FRANKING_MODE = 1;
    public static final int DEFERRED_FRANKING_MODE    = 2;

    private String terminalCode;
    private String storeCode;
    private String status;
    /**
     * Primitive with a default of true, so a new terminal treats prices as including taxes until
     * setPriceWithTaxes(false) is called; it is the only flag here that can never be null.
     */
    private boolean priceWithTaxes = true;
    private String userWithTxInCourse;
    /**
     * This and the other Boolean wrapper fields start as null. A caller must check for null before
     * unboxing, because a null Boolean used in a condition throws NullPointerException.
     */
    private Boolean transferredTx;
    /**
     * The setter stores the given SessionData reference without copying it, so changes made
     * through the object returned by getSessionData are shared with whoever supplied it.
     */
    private SessionData sessionData;
    private Boolean cashDrawerOpenAllowed;
    private Boolean mustCloseCashdrawerBeforeTransaction;
    private Integer printMode;
    private Integer frankingMode;
    private Boolean checkReadingRequired;
    private Integer automaticTransactionType;
    private Boolean automaticSignoff;
    private Boolean automaticLoan;
    private Boolean firstCashLimitExceeded;
    private Boolean secondCashLimitExceeded;
    private Boolean firstTicketLimitExceeded;
    private Boolean secondTicketLimitExceeded;
    private Boolean storeCloseInProgress;
    private Boolean storeClosed;
    private Boolean periodChanged;
    private Boolean subperiodChanged;
    /**
     * Automatic loan amounts per currency and for cash; they start as null, unlike the amounts in
     * TerminalAccountRepresentation, which start at zero.
     */
    private DecimalNumber  automaticLoanEuro;
    private DecimalNumber  automaticLoanDollar;
    private DecimalNumber  automaticLoanCash;
    private Boolean autoCancelTrx;
    private Boolean autoCancelTrxAddCustomer;
    private Integer terminalTimeout;
    private Integer publicityBannerTimeout;
    /**
     * Exposed as the property automaticTransactionEnabled through getAutomaticTransactionEnabled
     * and setAutomaticTransactionEnabled, so the field name and the accessor names differ.
     */
    private Boolean automaticTransactionEnabledParameter;
    private Boolean disjoinPaymentsPlan;
    /**
     * Reason menus for returns, transaction discounts, item discounts and cancellations, plus the
     * store menu; each stays null until it is set.
     */
    private Menu reasonSaleReturnMenu;
    private Menu reasonSaleTransactionDiscountMenu;
    private Menu reasonSaleItemDiscountMenu;
    private Menu reasonSaleCancelMenu;
    private Menu storeMenu;
    private String storeOpenMessageExtDisplay;
    private String storeCloseMessageExtDisplay;


    /**
     * Constructor
     */
    public TerminalRepresentation()
    {
    }

    public Boolean getAutoCancelTrx() {
        // Returns the wrapper unchanged, so an unset flag gives null rather than false.
        return autoCancelTrx;
    }

    public void setAutoCancelTrx(Boolean autoCancelTrx) {
        this.autoCancelTrx = autoCancelTrx;
    }
    
    /**
     * @return Returns the storeCloseInProgress.
     */
    public Boolean isStoreCloseInProgress()
    {
        // Returns the Boolean as stored, so an unset flag gives null rather than false; every is
        // accessor below that returns Boolean behaves the same way.
        return storeCloseInProgress;
    }

    /**
     * @param storeCloseInProgress The storeCloseInProgress to set.
     */
    public void setStoreCloseInProgress(Boolean storeCloseInProgress)
    {
        this.storeCloseInProgress = storeCloseInProgress;
    }

    /**
     * @return Returns the storeClosed.
     */
    public Boolean isStoreClosed()
    {
        return storeClosed;
    }

    /**
     * @param storeClosed The storeClosed to set.
     */
    public void setStoreClosed(Boolean storeClosed)
    {
        this.storeClosed = storeClosed;
    }

    /**
     * @return Returns the periodChanged.
     */
    public Boolean isPeriodChanged()
    {
        return periodChanged;
    }

    /**
     * @param periodChanged The periodChanged to set.
     */
    public void setPeriodChanged(Boolean periodChanged)
    {
        this.periodChanged = periodChanged;
    }

    /**
     * @return Returns the subperiodChanged.
     */
    public Boolean isSubperiodChanged()
    {
        return subperiodChanged;
    }

    /**
     * @param subperiodChanged The subperiodChanged to set.
     */
    public void setSubperiodChanged(Boolean subperiodChanged)
    {
        this.subperiodChanged = subperiodChanged;
    }

    /**
     * @return Returns the firstTicketLimitExceeded.
     */
    public Boolean isFirstTicketLimitExceeded()
    {
        // The first and second ticket limit flags are stored separately; setting one never changes
        // the other.
        return firstTicketLimitExceeded;
    }

    /**
     * @param firstLimitExceeded The firstTicketLimitExceeded to set.
     */
    public void setFirstTicketLimitExceeded(Boolean firstLimitExceeded)
    {
        this.firstTicketLimitExceeded = firstLimitExceeded;
    }

    /**
     * @return Returns the secondTicketLimitExceeded.
     */
    public Boolean isSecondTicketLimitExceeded()
    {
        return secondTicketLimitExceeded;
    }

    /**
     * @param secondLimitExceeded The secondTicketLimitExceeded to set.
     */
    public void setSecondTicketLimitExceeded(Boolean secondLimitExceeded)
    {
        this.secondTicketLimitExceeded = secondLimitExceeded;
    }

    /**
     * @return Returns the firstCashLimitExceeded.
     */
    public Boolean isFirstCashLimitExceeded()
    {
        // The cash limit flags are separate from the ticket limit flags above, and each of the
        // four is set on its own.
        return firstCashLimitExceeded;
    }

    /**
     * @param firstCashLimitExceeded The firstCashLimitExceeded to set.
     */
    public void setFirstCashLimitExceeded(Boolean firstCashLimitExceeded)
    {
        this.firstCashLimitExceeded = firstCashLimitExceeded;
    }

    /**
     * @return Returns the secondCashLimitExceeded.
     */
    public Boolean isSecondCashLimitExceeded()
    {
        return secondCashLimitExceeded;
    }

    /**
     * @param secondCashLimitExceeded The secondCashLimitExceeded to set.
     */
    public void setSecondCashLimitExceeded(Boolean secondCashLimitExceeded)
    {
        this.secondCashLimitExceeded = secondCashLimitExceeded;
    }

    /**
     * @return Returns the terminalCode.
     */
    public String getTerminalCode()
    {
        return terminalCode;
    }

    /**
     * @param terminalCode The terminalCode to set.
     */
    public void setTerminalCode(String terminalCode)
    {
        this.terminalCode = terminalCode;
    }
    
    /**
     * @return Returns the storeCode.
     */
    public String getStoreCode()
    {
        return storeCode;
    }

    /**
     * @param storeCode The storeCode to set.
     */
    public void setStoreCode(String storeCode)
    {
        this.storeCode = storeCode;
    }

    /**
     * @return the status
     */
    public String getStatus()
    {
        // Status is a free string; no set of allowed values is checked here.
        return status;
    }

    /**
     * 
     * @param status
     */
    public void setStatus(String status)
    {
        this.status = status;
    }

    /**
     * @return the session data
     */
    public SessionData getSessionData()
    {
        return sessionData;
    }

    /**
     * 
     * @param sessionData
     */
    public void setSessionData(SessionData sessionData)
    {
        this.sessionData = sessionData;
    }

    /**
     * @return Returns the userWithTxInCourse.
     */
    public String getUserWithTxInCourse()
    {
        return userWithTxInCourse;
    }

    /**
     * @param userWithTxInCourse The userWithTxInCourse to set.
     */
    public void setUserWithTxInCourse(String userWithTxInCourse)
    {
        this.userWithTxInCourse = userWithTxInCourse;
    }

    /**
     * Metodo assessor de isTransferredTx
     * 
     * @return isTransferredTx.
     */
    public Boolean isTransferredTx()
    {
        // Null when the transfer state was never set, so a caller needs a null check before
        // unboxing.
        return transferredTx;
    }

    /**
     * Metodo para instanciar transferredTx.
     * 
     * @param transferredTx A ser instanciado
     */
    public void setTransferredTx(Boolean transferredTx)
    {
        this.transferredTx = transferredTx;
    }
    
    /**
     * @param cashDrawerOpenAllowed The cashDrawerOpenAllowed to set.
     */
    public void setCashDrawerOpenAllowed(Boolean cashDrawerOpenAllowed)
    {
        this.cashDrawerOpenAllowed = cashDrawerOpenAllowed;
    }

    /**
     * @return Returns the cashDrawerOpenAllowed.
     */
    public Boolean isCashDrawerOpenAllowed()
    {
        // Null until setCashDrawerOpenAllowed is called, so a direct if test on this value must
        // handle null first.
        return cashDrawerOpenAllowed;
    }

    public Boolean getMustCloseCashdrawerBeforeTransaction()
    {
        return mustCloseCashdrawerBeforeTransaction;
    }

    public void setMustCloseCashdrawerBeforeTransaction(Boolean mustCloseCashdrawerBeforeTransaction)
    {
        this.mustCloseCashdrawerBeforeTransaction = mustCloseCashdrawerBeforeTransaction;
    }

    public Integer getPrintMode()
    {
        // Holds one of the PRINT_MODE constants or any other integer a caller stored; it is null
        // until set.
        return printMode;
    }

    public void setPrintMode(Integer printMode)
    {
        this.printMode = printMode;
    }

    /**
     * Overload for passing the PRINT_MODE constants directly; it wraps the int in a new Integer. A
     * null literal passed to setPrintMode resolves to the Integer overload, because an int
     * parameter cannot accept null.
     */
    public void setPrintMode(int printMode)
    {
        this.printMode = new Integer(printMode);
    }

    public Integer getFrankingMode()
    {
        return frankingMode;
    }

    public void setFrankingMode(Integer frankingMode)
    {
        this.frankingMode = frankingMode;
    }

    public void setFrankingMode(int frankingMode)
    {
        // Same boxing as setPrintMode(int), meant for the FRANKING_MODE constants.
        this.frankingMode = new Integer(frankingMode);
    }

    public Boolean getCheckReadingRequired()
    {
        return checkReadingRequired;
    }

    public void setCheckReadingRequired(Boolean checkReadingRequired)
    {
        this.checkReadingRequired = checkReadingRequired;
    }

    public Integer getAutomaticTransactionType()
    {
        // Integer code for the automatic transaction; this class gives no meaning to its values
        // and checks no range.
        return automaticTransactionType;
    }

    public void setAutomaticTransactionType(Integer automaticTransactionType)
    {
        this.automaticTransactionType = automaticTransactionType;
    }

    public Boolean isAutomaticSignoff()
    {
        return automaticSignoff;
    }

    public void setAutomaticSignoff(Boolean automaticSignoff)
    {
        this.automaticSignoff = automaticSignoff;
    }

    public Boolean isAutomaticLoan()
    {
        return automaticLoan;
    }

    public void setAutomaticLoan(Boolean automaticLoan)
    {
        this.automaticLoan = automaticLoan;
    }

    /**
     * @return Returns the automaticLoanCash.
     */
    public DecimalNumber getAutomaticLoanCash()
    {
        return automaticLoanCash;
    }

    /**
     * @param automaticLoanCash The automaticLoanCash to set.
     */
    public void setAutomaticLoanCash(DecimalNumber automaticLoanCash)
    {
        this.automaticLoanCash = automaticLoanCash;
    }

    /**
     * @return Returns the automaticLoanDollar.
     */
    public DecimalNumber getAutomaticLoanDollar()
    {
        return automaticLoanDollar;
    }

    /**
     * @return Returns the automaticLoanEuro.
     */
    public DecimalNumber getAutomaticLoanEuro()
    {
        return automaticLoanEuro;
    }

    /**
     * @param automaticLoanDollar The automaticLoanDollar to set.
     */
    public void setAutomaticLoanDollar(DecimalNumber automaticLoanDollar)
    {
        this.automaticLoanDollar = automaticLoanDollar;
    }

    /**
     * @param automaticLoanEuro The automaticLoanEuro to set.
     */
    public void setAutomaticLoanEuro(DecimalNumber automaticLoanEuro)
    {
        this.automaticLoanEuro = automaticLoanEuro;
    }

    public void setAutoCancelTrxAddCustomer(Boolean value) {
        // Writes autoCancelTrxAddCustomer, which is independent of autoCancelTrx; setting one
        // leaves the other unchanged.
        this.autoCancelTrxAddCustomer = value;
    }
    
    public Boolean getAutoCancelTrxAddCustomer() {
        return autoCancelTrxAddCustomer;
    }

    /**
     * 
     * @return the terminal timeout. May be null.
     */
    public Integer getTerminalTimeout() 
    {
        // Null means no timeout was supplied; no default value is filled in here.
        return this.terminalTimeout;
    }

    /**
     * This method sets the terminal timeout. May be null.
     */
    public void setTerminalTimeout(Integer terminalTimeout) 
    {
        this.terminalTimeout = terminalTimeout;
    }
    
    public void setAutomaticTransactionEnabled(Boolean automaticTransactionEnabled) {
            // Writes automaticTransactionEnabledParameter, the same field that
            // getAutomaticTransactionEnabled reads.
            this.automaticTransactionEnabledParameter = automaticTransactionEnabled;
    }
    
    public Boolean getAutomaticTransactionEnabled() {
            return this.automaticTransactionEnabledParameter;
    }
    /**
     * 
     * @return the reasonSaleReturnMenu. May be null.
     */
    public Menu getReasonSaleReturnMenu()
    {
        // Like the other reason menus, returned as stored, or null when never set.
        return reasonSaleReturnMenu;
    }

    /**
     * This method sets the return reason menu.
     * @param reasonSaleReturnMenu The reasonSaleReturnMenu to set.
     */
    public void setReasonSaleReturnMenu(Menu reasonSaleReturnMenu)
    {
        this.reasonSaleReturnMenu = reasonSaleReturnMenu;
    }

    /**
     * @return Returns the reasonSaleTransactionDiscountMenu.
     */
    public Menu getReasonSaleTransactionDiscountMenu()
    {
        return reasonSaleTransactionDiscountMenu;
    }

    /**
     * @param reasonSaleTransactionDiscountMenu The reasonSaleTransactionDiscountMenu to set.
     */
    public void setReasonSaleTransactionDiscountMenu(Menu reasonSaleTransactionDiscountMenu)
    {
        this.reasonSaleTransactionDiscountMenu = reasonSaleTransactionDiscountMenu;
    }

    /**
     * @return Returns the reasonSaleItemDiscountMenu.
     */
    public Menu getReasonSaleItemDiscountMenu()
    {
        return reasonSaleItemDiscountMenu;
    }

    /**
     * @param reasonSaleItemDiscountMenu The reasonSaleItemDiscountMenu to set.
     */
    public void setReasonSaleItemDiscountMenu(Menu reasonSaleItemDiscountMenu)
    {
        this.reasonSaleItemDiscountMenu = reasonSaleItemDiscountMenu;
    }

    /**
     * @return Returns the reasonSaleCancelMenu.
     */
    public Menu getReasonSaleCancelMenu()
    {
        return reasonSaleCancelMenu;
    }

    /**
     * @param reasonSaleCancelMenu The reasonSaleCancelMenu to set.
     */
    public void setReasonSaleCancelMenu(Menu reasonSaleCancelMenu)
    {
        this.reasonSaleCancelMenu = reasonSaleCancelMenu;
    }

    public Menu getStoreMenu()
    {
        return storeMenu;
    }

    public void setStoreMenu(Menu storeMenu)
    {
        this.storeMenu = storeMenu;
    }

    public String getStoreCloseMessageExtDisplay()
    {
        // Text for the external display when the store closes; it is stored exactly as given, with
        // no formatting.
        return storeCloseMessageExtDisplay;
    }

    public void setStoreCloseMessageExtDisplay(String storeCloseMessageExtDisplay)
    {
        this.storeCloseMessageExtDisplay = storeCloseMessageExtDisplay;
    }

    public String getStoreOpenMessageExtDisplay()
    {
        // Text for the external display when the store opens; it is paired with
        // storeCloseMessageExtDisplay and is also stored as given.
        return storeOpenMessageExtDisplay;
    }

    public void setStoreOpenMessageExtDisplay(String storeOpenMessageExtDisplay)
    {
        this.storeOpenMessageExtDisplay = storeOpenMessageExtDisplay;
    }

    public Boolean getDisjoinPaymentsPlan() {
        // Null until set; no default is applied.
        return disjoinPaymentsPlan;
    }

    public void setDisjoinPaymentsPlan(Boolean disjoinPaymentsPlan) {
        this.disjoinPaymentsPlan = disjoinPaymentsPlan;
    }

    public Integer getPublicityBannerTimeout() {
        // Like terminalTimeout, an Integer that stays null until set, with no range check.
        return publicityBannerTimeout;
    }

    public void setPublicityBannerTimeout(Integer publicityBannerTimeout) {
        this.publicityBannerTimeout = publicityBannerTimeout;
    }

    public boolean isPriceWithTaxes()
    {
        // Returns the primitive, so the result is never null; it is true unless
        // setPriceWithTaxes(false) was called.
        return priceWithTaxes;
    }

    public void setPriceWithTaxes(boolean priceWithTaxes)
    {
        this.priceWithTaxes = priceWithTaxes;
    }
}
