/*
 * Checks, before a transaction-level discount is added, that the current ticket accepts one and
 * that its value and running totals stay within terminal limits. doIt asserts the context inputs,
 * then calls the validators in a fixed order. Each validator reads the OperatorSession from the
 * context and throws a business exception on the first failure. calculateBaseAmount stores
 * discountTxBaseAmount, which validateDiscountByType and validateDiscountsAmountLimits read, and
 * validateDiscountByType writes discountValue back, filling in a default when none was given. A
 * limit breach either raises an error or, when the terminal enables amount limits, records an
 * authorization request on the session and throws BcAuthorizationRequiredException, unless the
 * user is a supervisor or the matching approval is present.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.RoundUtils;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Validates if a discount transaction can be realized
 */
public class ValidateTransactionDiscountRule
    extends BusinessAbstractRule
    implements Rule
{
    /**
     * Lazily filled caches of the Class objects passed to ContextAssertions; each is loaded by
     * name through loadClass on first use and reused afterwards.
     */
    static Class approvalsClass;
    static Class decimalNumberClass;
    static Class integerClass;
    static Class operatorSessionClass;

    /**
     * Returns null once every check passes; a failed check ends the call with an exception, so
     * later checks run only when the earlier ones succeeded.
     */
    public String doIt( Context context )
    {
        (new ContextAssertions( context ))
        .mandatory("session", operatorSessionClass != null ? operatorSessionClass : (operatorSessionClass = loadClass("com.norvimex.bridge.bcore.entities.session.OperatorSession")))
        .mandatory("discountType", integerClass != null ? integerClass : (integerClass = loadClass("java.lang.Integer")))
        .optional("discountValue", decimalNumberClass != null ? decimalNumberClass : (decimalNumberClass = loadClass("com.norvimex.bridge.bcore.util.DecimalNumber")))
        .optional("approvals", approvalsClass != null ? approvalsClass : (approvalsClass = loadClass("com.norvimex.bridge.bcore.entities.security.Approvals")));

        OperatorSession session = (OperatorSession) context.get( "session" );

        this.validateBillingBudget(context);

        this.validateAllowability(context);

        this.validatePayments(context);

        this.validateUniqueDiscountType(context);


        // Must run before validateDiscountByType and validateDiscountsAmountLimits, because both
        // read the discountTxBaseAmount that this step stores.
        this.calculateBaseAmount(context);

        // Also writes discountValue back to the context, replacing a missing value with the
        // terminal default, and validateDiscountsAmountLimits then reads that value.
        this.validateDiscountByType(context);

        this.validateDiscountsAmountLimits(context, session);

        return null;
    }

    /**
     * Verify if the transaction is using a budget by checking the ticket's customer order identification.
     * it throws an exception if the transaction is a budget transaction
     *
     * @param context
     */
    protected void validateBillingBudget(Context context)
    {
        OperatorSession session = (OperatorSession) context.get( "session" );
        Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();

        // Any non-null customer order identification marks the ticket as a budget, and discounts
        // on it are refused.
        if (ticket.getCustomerOrderIdentification() != null)
        {
            throw BcBusinessExceptionFactory.create(ErrorCodes.BUDGET_ADD_DISCOUNT_NOT_ALLOWED);
        }
    }

    /**
     * Validate if the discounts are allowed in the sale transaction.
     *
     * @param context
     */
    protected void validateAllowability(Context context)
    {
        OperatorSession session = (OperatorSession) context.get( "session" );
        Transaction tx = session.getSerializedTransaction().getTransaction();
        TerminalOptions to = session.getSerializedOptions().getTerminalOptions();
        TransactionTypeConfiguration txConf = to.getTransactionBySubtype(tx.getType());

        // Exchanges and manual exchanges are refused even when their transaction type
        // configuration allows discounts.
        boolean isExchange = tx.getType().is(TransactionSubtype.EXCHANGE) || tx.getType().is(TransactionSubtype.MANUAL_EXCHANGE) ;

        // validates discounts allowed
        if (!txConf.isDiscountsAllowed() || isExchange)
        {
            throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNTS_TX_NOT_ALLOWED);
        }
    }

    /**
     * Validates that the payments total amount is zero, which means it has not been paid yet.
     * If the payment toal amount is different to zero throw an exception
     *
     * @param context
     */
    protected void validatePayments(Context context)
    {
        OperatorSession session = (OperatorSession) context.get( "session" );
        Transaction tx = session.getSerializedTransaction().getTransaction();

        // validate that there are no payments
        if (!tx.getTotalPaymentsAmount().equals(DecimalNumber.ZERO))
        {
            throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_TX_WITH_PAYMENTS);
        }
    }

    protected void validateUniqueDiscountType(Context context)
    {
        OperatorSession session = (OperatorSession) context.get( "session" );

        // Falls back to 1 when absent, though doIt already asserts discountType as mandatory; a
        // second discount of a type already active on the ticket is rejected.
        int discountType = context.getInt("discountType", 1);
        Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();

        if (ticket.isDiscountActive(discountType))
        {
            throw BcBusinessExceptionFactory.create(ErrorCodes.DUPLICATED_DISCOUNT_TYPE);
        }
    }

    /**
     * Calculate the taxable base amount used to calculate the discount.
     *
     * the taxable base amount is retrieved from the ticket's discountable subtotal and
     * then the following totals are added:
     *
     *     + discounts items total
     *     + discounts transaction total
     *     + promo discountable total
     *     + transaction discount promo total
     *
     * @param context
     */
    protected void calculateBaseAmount(Context context)
    {
        OperatorSession session = (OperatorSession) context.get( "session" );
        Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
        // The four discount and promotion totals are added to the discountable subtotal; for
        // example, a subtotal of 180 with those totals summing to 20 gives a base of 200.
        DecimalNumber base = ticket.getDiscountableSubtotal();
        base = base.add( ticket.getDiscountsItemsTotal() );
        base = base.add( ticket.getDiscountsTransactionTotal() );
        base = base.add( ticket.getPromoDiscountableTotal() );
        base = base.add( ticket.getTransactionDiscountPromoTotal() );
        DecimalNumber baseTaxFixed =  DecimalNumber.ZERO;

        // Sum of the fixed internal taxes of the discountable items
        for (Iterator it = ticket.getItems().iterator(); it.hasNext();)
        {
            ItemTicket item = (ItemTicket) it.next();

            // Counts only items with a non-null, nonzero fixed internal tax whose item allows
            // discounts; the sum is stored as discountTxFixedTaxBaseAmount.
            if(item.getTotalInternalTaxFixed() !=null && (item.getTotalInternalTaxFixed().compareTo( DecimalNumber.ZERO ) != 0 && !item.getItem().getDiscountsNotAllowed())){
                baseTaxFixed = baseTaxFixed.add(item.getTotalInternalTaxFixed());
            }
        }

        // The absolute value turns a negative sum into a positive base, so only a sum of exactly
        // zero reaches the error below.
        base = base.abs();
        if (base.compareTo( DecimalNumber.ZERO ) <= 0)
        {
            throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_TX_BASE_ZERO);
        }

        context.put( "discountTxFixedTaxBaseAmount", baseTaxFixed );
        context.put( "discountTxBaseAmount", base );
    }

    /**
     * validates transaction discount value entered in minimum and maximum percent transactions
     *
     * @param context
     */
    protected void validateDiscountByType(Context context)
    {
        OperatorSession session = (OperatorSession) context.get( "session" );
        TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
        // The minimum, maximum and default percentages come from terminal parameters, converted
        // through doubleValue into DecimalNumber.
        DecimalNumber minPercent = new DecimalNumber(terminalOptions.getMinimumPercentageDiscountTxParameter().doubleValue());
        DecimalNumber maxPercent = new DecimalNumber(terminalOptions.getMaximumPercentageDiscountTxParameter().doubleValue());
        DecimalNumber defPercent = new DecimalNumber(terminalOptions.getDefaultPercentageDiscountTxParameter().doubleValue());
        DecimalNumber discountValue = (DecimalNumber) context.get("discountValue");
        DecimalNumber base = (DecimalNumber) context.get( "discountTxBaseAmount" );
        DecimalNumber percentValue = null;
        int discountType = context.getInt("discountType", 1);

        // Type 1 treats discountValue as an amount; with no value, the default percentage of the
        // base is used. For example, a default of 10 and a base of 250 give 25, and then
        // percentValue is 25 * 100 / 250 = 10.
        if (discountType == 1) {
            if (discountValue == null)
            {
                discountValue = defPercent.mul(base).div(DecimalNumber.HUNDRED);
            }

            // An amount above the base, or at or below zero, is rejected before the percentage is
            // derived from it.
            if(discountValue.greater(base)) throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_GREATER_THAN_TOTAL);
            if (discountValue.compareTo( DecimalNumber.ZERO ) <= 0)
            {
                throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_AMOUNT_ZERO_OR_LESS);
            }

            percentValue = discountValue.newScale().mul( DecimalNumber.HUNDRED ).div( base );
        } else if (discountType == 2) {
            if (discountValue == null)
            {
                discountValue = defPercent;
            }

            percentValue = discountValue.newScale();
        } else {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_DISCOUNT_TYPE);
        }

        // Every percentage must lie in the range (0, 100], whatever the configured limits are.
        if ( percentValue.greater( DecimalNumber.HUNDRED ) || percentValue.compareTo( DecimalNumber.ZERO ) <= 0)
        {
            throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_PERCENTAGE_INVALID);
        }

        // Outside the configured [min, max] range, the outcome depends on the terminal setting:
        // with amount limits enabled, supervisor authorization is requested; with them disabled,
        // the matching minimum or maximum error is thrown.
        if ( percentValue.less(minPercent) || percentValue.greater(maxPercent) )
        {
            boolean enabledDiscountAmountLimits = terminalOptions.getEnabledDiscountsAmountLimits();
            if(enabledDiscountAmountLimits)
            {
                validateSupervisorAuthorizationForExceeedDiscountLimits(context, percentValue);
            }
            else
            {
                if(percentValue.less(minPercent)) {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_LESS_THAN_MINIMUM_ALLOWED);
                }
                else if(percentValue.greater(maxPercent)) {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_GREATER_THAN_MAXIMUM_ALLOWED);
                }
            }
        }
        // Stores the possibly defaulted value, so the following check works on the same number.
        context.put("discountValue", discountValue);
    }

    /**
     * validates that the total of the amount discounts in the ticket, including the new one, does not exceed
     * the configured limit, in case it exceeds it should ask for supervisor authorization.
     *
     * @param context
     * @param session
     */
    protected void validateDiscountsAmountLimits(Context context, OperatorSession session)
    {
        DecimalNumber base = (DecimalNumber)context.get( "discountTxBaseAmount" );
        Integer discountType = (Integer)context.get( "discountType" );
        TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
        boolean enabledDiscountAmountLimits = terminalOptions.getEnabledDiscountsAmountLimits();
        DecimalNumber discountAmountLimits = terminalOptions.getDiscountsAmountLimits();
        Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
        // Sums only the type 1 discounts already on the ticket items; the new discount is added to
        // this total below.
        DecimalNumber totalManualAmmountDiscuounts = getTotalAmountDiscounts(ticket);
        totalManualAmmountDiscuounts = getTotalAmountDiscounts(ticket);

        DecimalNumber discountValue = (DecimalNumber) context.get("discountValue");

        DecimalNumber discountAmount = null;
        if(discountValue == null){
            throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_AMOUNT_IS_NULL);
        }
        // Converts the new discount to a rounded amount. Type 1 uses the value as it is; type 2
        // applies the percentage to the base, so 10 percent of 250 gives 25; any other type adds
        // zero.
        if (1 == discountType.intValue()) {
            if ( discountValue.compareTo( DecimalNumber.ZERO ) <= 0)
                throw BcBusinessExceptionFactory.create(ErrorCodes.DISCOUNT_AMOUNT_ZERO_OR_LESS);

            discountAmount = RoundUtils.round(discountValue);
        } else if (2 == discountType.intValue()) {
            discountAmount = RoundUtils.round(discountValue.mul(base).div(DecimalNumber.HUNDRED));
        } else {
            discountAmount = new DecimalNumber(DecimalNumber.ZERO);
        }

        totalManualAmmountDiscuounts = totalManualAmmountDiscuounts.add(discountAmount);
        // For example, existing item amount discounts of 30 plus a new 25 give 55; with a limit of
        // 50 this exceeds the limit and either needs authorization or fails.
        if(totalManualAmmountDiscuounts.greater(discountAmountLimits))
        {
            if(enabledDiscountAmountLimits)
            {
                boolean isSupervisor = UserHelper.isOperatorQualified( session.getUser(), "pos-supervisor" );
                Approvals approvals = (Approvals) context.get( "approvals" );
                // No request is made when the user is qualified as pos-supervisor or the approvals
                // already contain globalDiscountsAmountLimit.
                if ( ( approvals == null || !approvals.contains( "globalDiscountsAmountLimit" ) ) && !isSupervisor )
                {
                    session.addAuthorizationRequest( new AuthorizationRequest("globalDiscountsAmountLimit"));
                    // The entry method is KYD unless the store options name one. The exception
                    // carries every authorization request pending on the session, including the
                    // one just added.
                    EntryMethodData entryMethod = EntryMethodData.KYD;
                    if (session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null)
                        entryMethod = EntryMethodData.valueOf(session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod());
                    throw new BcAuthorizationRequiredException( session.getAuthorizationRequests(), entryMethod  );
                }
            }
            else
            {
                throw BcBusinessExceptionFactory.create(ErrorCodes.GLOBAL_DISCOUNT_AMOUNT_LIMIT_EXCEEDED);
            }

        }
    }

    /**
     * call sendAutorizathionRequest with the discountsAmountLimit authorization request
     *
     * @param context
     * @param percentValue
     */
    protected void validateSupervisorAuthorizationForExceeedDiscountLimits(Context context, DecimalNumber percentValue)
    {
        // Delegates with the fixed request name discountsAmountLimit.
        sendAutorizathionRequest( context, "discountsAmountLimit");
    }

    /**
     * Sends a autorizathion request if not exists a approval code and user is not qualified as supervisor
     *
     * @param context
     * @param authorizationRequest
     */
    protected void sendAutorizathionRequest( Context context, String authorizationRequest )
    {
        OperatorSession session = (OperatorSession)context.get("session");
        boolean isSupervisor = UserHelper.isOperatorQualified( session.getUser(), "pos-supervisor" );
        Approvals approvals = (Approvals) context.get("approvals");
        // Returns normally when the user is a supervisor or the approvals already contain this
        // request name; otherwise it records the request and throws.
        if(!isSupervisor && (approvals == null || !approvals.contains(authorizationRequest)))
        {
            session.addAuthorizationRequest(new AuthorizationRequest(authorizationRequest));
            EntryMethodData entryMethod = EntryMethodData.KYD;
            if (session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null)
                entryMethod = EntryMethodData.valueOf(session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod());
            throw new BcAuthorizationRequiredException(session.getAuthorizationRequests(), entryMethod);
        }
    }

    /**
     * return total amount of the amount type discounts applied to the ticket items
     *
     * @param ticket
     * @return total of the amount type discounts
     */
    private DecimalNumber getTotalAmountDiscounts(Ticket ticket)
    {
        DecimalNumber totalManualAmmountDiscuounts = DecimalNumber.ZERO;
        for (int i=0; i<ticket.getItems().size(); i++) {
            ItemTicket item = (ItemTicket) ticket.getItems().get(i);
            // A discounts list may be null, and such an item then contributes nothing.
            for (int j=0; item.getDiscounts() != null && j < item.getDiscounts().size(); j++) {
                Discount discount = (Discount)item.getDiscounts().get(j);
                if(discount.getType() == 1){
                    totalManualAmmountDiscuounts = totalManualAmmountDiscuounts.add(discount.getDiscount());
                }
            }
        }
        return totalManualAmmountDiscuounts;
    }


    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with the original as its cause, so the
     * lazy Class lookups raise no checked exception.
     */
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
