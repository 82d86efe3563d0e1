/*
 * Abstract base holding one payment method's settings: flags, amount limits, identifiers and audit
 * fields, each reached through a plain getter and setter. Subclasses supply getPaymentMethodType.
 * Every isXxxPayment check compares that type's code against one PaymentType constant, so those
 * checks never read the int type field kept here. Setters store values as given without checks,
 * and object-typed fields stay null until set.
 */
package com.norvimex.bridge.liverpool.bcore.xml.helper;

import com.norvimex.bridge.bcore.entities.VerificationMethod;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.util.ICloneable;

import java.util.Date;

/**
 * Payment represents a payment method.
 */
public abstract class Payment implements ICloneable {

    /**
     * Permission flags for the kinds of operation this payment method may take part in. They are
     * primitive booleans, so each is false until its setter is called.
     */
    private boolean              allowAssignment;
    private boolean              allowDebits;
    private boolean              allowDeferred;
    private boolean              allowDeposit;
    private boolean              allowDiscount;
    private boolean              allowIncome;
    private boolean              allowRemittance;
    /**
     * Unlike the neighbouring allow flags this is a Short, so it holds a number that may be null
     * rather than a true/false value.
     */
    private Short                allowWithdraw;
    private String               authorizationMethod;

    /**
     * Identifier fields such as this one are wrapper types that stay null until set; the getters
     * return them unchanged, so callers must handle null.
     */
    private Short                branchOfficeId;
    /**
     * Dates are stored and returned by reference, so changing a Date obtained from getCreation or
     * getLastChange also changes the value held by this payment.
     */
    private Date                 creation;
    /**
     * The minimum and maximum are stored independently and either may be null; comparing an amount
     * against them is left to callers.
     */
    private DecimalNumber        minimumAmountTransaction;
    private DecimalNumber        maximumAmountTransaction;
    private String               description;
    private boolean              cashdrawerOpeningRequired;
    /**
     * Defaults to false, so a new instance reads as disabled until setEnabled(true) is called.
     */
    private boolean              enabled;
    private Date                 lastChange;
    private DecimalNumber        limitAmount;
    private DecimalNumber        maximumAmountChange;
    /**
     * operatorID, operatorIDLastChange and lastChange are independent fields; setting one updates
     * none of the others.
     */
    private Short                operatorID;
    private Short                operatorIDLastChange;
    private Short                orderInPOS;
    private Short                paymentId;
    /**
     * The require flags are plain booleans stored as set; this class does not act on any of them
     * itself.
     */
    private boolean              requireAuthorization;
    private boolean              requireCashAudits;
    private boolean              requireCVC;
    private boolean              requirePlan;
    private boolean              requireReadingByBand;
    private boolean              requiresVoucher;
    private boolean              requireUnitaryCount;
    private boolean              requireVTOL;
    /**
     * A Short code stored as given; any permission check that uses it happens outside this class.
     */
    private Short                securityCode;
    private DecimalNumber        warnArrivalLimits;
    private boolean              allowSale;
    private boolean              allowReturn;
    private boolean              allowReturned;
    private DecimalNumber        tenderCorrectionLimit;
    private boolean              requireSkimmingControl;
    private boolean              requireNumberAccount;
    private VerificationMethod   verificationMethod;
    /**
     * Boxed, so it has three states (null, true and false); isRequiredPostage does not read it.
     */
    private Boolean              postage;
    private Integer              postageFormat;
    private Integer              maximumQtypaymentsAccepted;
    /**
     * order and orderInPOS are separate fields with separate accessors; setting one leaves the
     * other unchanged.
     */
    private Integer              order;
    /**
     * Plain int code kept apart from getPaymentMethodType(). It defaults to 0, and the
     * isXxxPayment checks never consult it.
     */
    private int                  type;

    public Payment() {
        super();
    }

    /**
     * @return Returns the allowReturn.
     */
    public boolean isAllowReturn() {
        return allowReturn;
    }

    /**
     * @param allowReturn
     *            The allowReturn to set.
     */
    public void setAllowReturn(boolean allowReturn) {
        this.allowReturn = allowReturn;
    }

    /**
     * @return Returns the allowReturned.
     */
    public boolean isAllowReturned() {
        return allowReturned;
    }

    /**
     * @param allowReturned
     *            The allowReturned to set.
     */
    public void setAllowReturned(boolean allowReturned) {
        this.allowReturned = allowReturned;
    }

    public boolean isAllowSale() {
        return allowSale;
    }

    public void setAllowSale(boolean allowSale) {
        this.allowSale = allowSale;
    }

    /**
     * Allowed payment transaction limit for this payment method.
     * @return the maximum amount allowed
     */
    public DecimalNumber getMaximumAmountTransaction() {
        return maximumAmountTransaction;
    }

    public void setMaximumAmountTransaction(DecimalNumber maximumAmountTransaction) {
        this.maximumAmountTransaction = maximumAmountTransaction;
    }
    
    public DecimalNumber getMinimumAmountTransaction(){
    	   return this.minimumAmountTransaction;
    }

    /**
     * Has the same effect as setMinimumAmountTransaction: both write minimumAmountTransaction, so
     * whichever of the two is called last decides the value.
     */
    public void setMinimumAmount(DecimalNumber minimumAmountTransaction)
    {
        this.minimumAmountTransaction = minimumAmountTransaction;
    }

    /**
     * Payment Method identifier
     */
    public Short getPaymentId() {
        return paymentId;
    }

    /**
     * Sets the payment id
     * @param paymentId the payment id
     */
    public void setPaymentId(Short paymentId) {
        this.paymentId = paymentId;
    }

    public boolean isAllowAssignment() {
        return allowAssignment;
    }

    public void setAllowAssignment(boolean allowAssignment) {
        this.allowAssignment = allowAssignment;
    }

    public boolean isAllowDebits() {
        return allowDebits;
    }

    public void setAllowDebits(boolean allowDebits) {
        this.allowDebits = allowDebits;
    }

    public boolean isAllowDeferred() {
        return allowDeferred;
    }

    public void setAllowDeferred(boolean allowDeferred) {
        this.allowDeferred = allowDeferred;
    }

    public boolean isAllowDeposit() {
        return allowDeposit;
    }

    public void setAllowDeposit(boolean allowDeposit) {
        this.allowDeposit = allowDeposit;
    }

    public boolean isAllowDiscount() {
        return allowDiscount;
    }

    public void setAllowDiscount(boolean allowDiscount) {
        this.allowDiscount = allowDiscount;
    }

    public boolean isAllowIncome() {
        return allowIncome;
    }

    public void setAllowIncome(boolean allowIncome) {
        this.allowIncome = allowIncome;
    }


    public boolean isAllowRemittance() {
        return allowRemittance;
    }

    public void setAllowRemittance(boolean allowRemittance) {
        this.allowRemittance = allowRemittance;
    }

    /**
     * May return null when never set; unboxing it without a check would throw
     * NullPointerException.
     */
    public Short getAllowWithdraw() {
        return allowWithdraw;
    }

    public void setAllowWithdraw(Short allowWithdraw) {
        this.allowWithdraw = allowWithdraw;
    }

    public String getAuthorizationMethod() {
        return authorizationMethod;
    }

    public void setAuthorizationMethod(String authorizationMethod) {
        this.authorizationMethod = authorizationMethod;
    }

    /**
     * Branch office identifier
     */
    public Short getBranchOfficeId() {
        return branchOfficeId;
    }

    public void setBranchOfficeId(Short branchOfficeId) {
        this.branchOfficeId = branchOfficeId;
    }

    public Date getCreation() {
        return creation;
    }

    public void setCreation(Date creation) {
        this.creation = creation;
    }

    /**
     * Payment method description
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCashdrawerOpeningRequired() {
        return cashdrawerOpeningRequired;
    }

    public void setCashdrawerOpeningRequired(boolean cashdrawerOpeningRequired) {
        this.cashdrawerOpeningRequired = cashdrawerOpeningRequired;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public Date getLastChange() {
        return lastChange;
    }

    public void setLastChange(Date lastChange) {
        this.lastChange = lastChange;
    }


    public DecimalNumber getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(DecimalNumber limitAmount) {
        this.limitAmount = limitAmount;
    }

    /**
     * Maximum amount that can be returned as change on the payments
     * @return the maximum change amount
     */
    public DecimalNumber getMaximumAmountChange() {
        return maximumAmountChange;
    }

    public void setMaximumAmountChange(DecimalNumber maximumAmountChange) {
        this.maximumAmountChange = maximumAmountChange;
    }

    public Short getOperatorID() {
        return operatorID;
    }

    public void setOperatorID(Short operatorID) {
        this.operatorID = operatorID;
    }

    public Short getOperatorIDLastChange() {
        return operatorIDLastChange;
    }

    public void setOperatorIDLastChange(Short operatorIDLastChange) {
        this.operatorIDLastChange = operatorIDLastChange;
    }

    public Short getOrderInPOS() {
        return orderInPOS;
    }

    public void setOrderInPOS(Short orderInPOS) {
        this.orderInPOS = orderInPOS;
    }

    /**
     * Method that should return the payment method type.
     * Each concrete Payment method is responsible for returning the corresponding type.
     * @return the payment type for the concrete payment method.
     */
    public abstract PaymentType getPaymentMethodType();

    public boolean isRequireAuthorization() {
        return requireAuthorization;
    }

    public void setRequireAuthorization(boolean requireAuthorization) {
        this.requireAuthorization = requireAuthorization;
    }

    public boolean isRequireCashAudits() {
        return requireCashAudits;
    }

    public void setRequireCashAudits(boolean requireCashAudits) {
        this.requireCashAudits = requireCashAudits;
    }

    public boolean isRequireCVC() {
        return requireCVC;
    }

    public void setRequireCVC(boolean requireCVC) {
        this.requireCVC = requireCVC;
    }

    public boolean isRequirePlan() {
        return requirePlan;
    }

    public void setRequirePlan(boolean requirePlan) {
        this.requirePlan = requirePlan;
    }

    public boolean isRequireReadingByBand() {
        return requireReadingByBand;
    }

    public void setRequireReadingByBand(boolean requireReadingByBand) {
        this.requireReadingByBand = requireReadingByBand;
    }

    public boolean isRequiresVoucher() {
        return requiresVoucher;
    }

    public void setRequiresVoucher(boolean requiresVoucher) {
        this.requiresVoucher = requiresVoucher;
    }

    public boolean isRequireUnitaryCount() {
        return requireUnitaryCount;
    }

    public void setRequireUnitaryCount(boolean requireUnitaryCount) {
        this.requireUnitaryCount = requireUnitaryCount;
    }

    public boolean isRequireVTOL() {
        return requireVTOL;
    }

    public void setRequireVTOL(boolean requireVTOL) {
        this.requireVTOL = requireVTOL;
    }

    /**
     * @return the permission securityCode id
     */
    public Short getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(Short securityCode) {
        this.securityCode = securityCode;
    }

    /**
     * Methods used as verification
     * @return the method used to verify a transaction.
     */
    public VerificationMethod getVerificationMethod() {
        return verificationMethod;
    }

    public void setVerificationMethod(VerificationMethod verificationMethod) {
        this.verificationMethod = verificationMethod;
    }

    /**
     * Arrival of this payment method where a warning is issued
     * @return the warning amount
     */
    public DecimalNumber getWarnArrivalLimits() {
        return warnArrivalLimits;
    }

    public void setWarnArrivalLimits(DecimalNumber warnArrivalLimits) {
        this.warnArrivalLimits = warnArrivalLimits;
    }

    /**
     * Second setter for the same field as setMinimumAmount; the later call wins.
     */
    public void setMinimumAmountTransaction(DecimalNumber minimumAmountTransaction) {
        this.minimumAmountTransaction = minimumAmountTransaction;
    }

    public void setRequireSkimmingControl(boolean requireSkimmingControl) {
        this.requireSkimmingControl = requireSkimmingControl;
    }

    public boolean isRequireSkimmingControl() {
        return requireSkimmingControl;
    }

    /**
     * @return true if the payment method is the cash payment.
     */
    public boolean isCashPayment()
    {
        // Calls the subclass's getPaymentMethodType on every check, so that method must return a
        // non-null PaymentType or this throws NullPointerException. For example, a type built by
        // PaymentType.createCashPayment() has code 1, which makes this true.
        return (this.getPaymentMethodType().getType() == PaymentType.CASH_PAYMENT_TYPE) ;
    }

    /**
     * @return true if the payment method is the card payment.
     */
    public boolean isCardPayment()
    {
        // Uses the same comparison as isCashPayment, here against the card code. The type
        // constants are all distinct, so at most one of these checks is true for a given code.
        return this.getPaymentMethodType().getType() == PaymentType.CARD_PAYMENT_TYPE ;
    }

    /**
     * @return true if the payment method is the check payment.
     */
    public boolean isCheckPayment()
    {
        return this.getPaymentMethodType().getType() == PaymentType.CHECK_PAYMENT_TYPE;
    }

    /**
     * @return true if the payment method is the foreign money payment.
     */
    public boolean isForeignMoneyPayment()
    {
        return this.getPaymentMethodType().getType() == PaymentType.FOREIGN_MONEY_TYPE ;
    }
    /**
     * @return true if the payment method is the Current Account payment.
     */
    public boolean isCurrentAccountPayment()
    {
        return this.getPaymentMethodType().getType() == PaymentType.CURRENT_ACCOUNT_PAYMENT_TYPE;
    }

    /**
     * @return true if the payment method is the ticket payment.
     */
    public boolean isTicketPayment()
    {
        return this.getPaymentMethodType().getType() == PaymentType.TICKET_PAYMENT_TYPE;
    }

    /**
     * @return true if the payment method is the cash on delivery payment.
     */
    public boolean isCashOnDeliveryPayment()
    {
        // No check exists here for the Vale/Monedero code 8 or for codes 9 to 15 defined in
        // PaymentType. A payment with any of those codes answers false to every isXxxPayment
        // method.
        return this.getPaymentMethodType().getType() == PaymentType.CASH_ON_DELIVERY_PAYMENT_TYPE;
    }

    public DecimalNumber getTenderCorrectionLimit() {
        return tenderCorrectionLimit;
    }

    public void setTenderCorrectionLimit(DecimalNumber tenderCorrectionLimit) {
        this.tenderCorrectionLimit = tenderCorrectionLimit;
    }

    /**
     * May return null when never set; unboxing the result straight into a boolean would then throw
     * NullPointerException.
     */
    public Boolean getPostage() {
        return postage;
    }

    public void setPostage(Boolean postage) {
        this.postage = postage;
    }

    /**
     * Boxed and possibly null; no default limit is applied when it is unset.
     */
    public Integer getMaximumQtypaymentsAccepted() {
        return maximumQtypaymentsAccepted;
    }

    public void setMaximumQtypaymentsAccepted(Integer maximumQtypaymentsAccepted)
    {
        this.maximumQtypaymentsAccepted = maximumQtypaymentsAccepted;
    }

    /**
     * Recupera si el pago genera toma postal
     *
     * @return always false
     */
    public boolean isRequiredPostage() {
        // Returns false without consulting the postage or postageFormat fields, so setting them
        // does not change this result.
        return false;
    }

    /**
     * @return Returns the postageFormat.
     */
    public Integer getPostageFormat()
    {
        return postageFormat;
    }
    /**
     * @param postageFormat The postageFormat to set.
     */
    public void setPostageFormat(Integer postageFormat)
    {
        this.postageFormat = postageFormat;
    }

    /**
     * @return Returns the requireNumberAccount.
     */
    public boolean isRequireNumberAccount()
    {
        return requireNumberAccount;
    }
    /**
     * @param requireNumberAccount The requireNumberAccount to set.
     */
    public void setRequireNumberAccount(boolean requireNumberAccount)
    {
        this.requireNumberAccount = requireNumberAccount;
    }


    /**
     * @return always null; cloning is not supported here.
     */
    public Object clone()
    {
        return null;
    }

    /**
     * @return Returns the Integer value for order.
     */
    public Integer getOrder()
    {
        return order;
    }
    /**
     * @param order The Integer value for order.
     */
    public void setOrder(Integer order)
    {
        this.order = order;
    }

    /**
     * Returns only the stored int code, which may differ from getPaymentMethodType().getType()
     * because nothing keeps the two in step.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
