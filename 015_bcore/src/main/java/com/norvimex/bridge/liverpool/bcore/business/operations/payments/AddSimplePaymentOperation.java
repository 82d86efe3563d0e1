/*
 * Runs the common flow for adding a payment to the session's transaction. doitTransacted calls
 * protected steps in a fixed order: initialization, validation, max-amount check, limits,
 * promotion suggestion, processing, adding, promotions, payment plan, totals and finish.
 * Subclasses override single steps to change one part. Two steps can end the flow early by
 * returning true: the max-amount check and the promotion suggestion check. Every step reads and
 * writes the shared Context, and initPayment must run first because it places the transaction
 * there.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.payments;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;

/**
 * Adds a simple payment to the current transaction.
 */
public class AddSimplePaymentOperation extends BaseTransactionalOperation {

    /**
     * The logger is created from the runtime class, so subclasses log under their own class name.
     */
    protected Logger logger = Logger.getLogger(this.getClass());

    /**
     * Every rule is called without a null check, so each field a running step uses must be set
     * before doitTransacted runs.
     */
    protected Rule loadOperatorSessionRule;
    protected Rule validatePaymentsToSplitRule;
    protected Rule validateOperatorRoleRule;
    protected Rule getSelectedPaymentRule;
    protected Rule validateTransactionTenderAllowedRule;
    protected Rule validateCashdrawerOpeningRequiredRule;
    protected Rule getPaymentAmountRule;
    protected Rule validateMaxAllowedAmountPaymentRule;
    protected Rule calculateBalanceRule;
    protected Rule validateLimitsLiverpoolRule;
    protected Rule validateBasePaymentRule;
    protected Rule validatePromoSuggestedPaymentRule;
    protected Rule addPaymentRule;
    protected Rule addPaymentPromoRule;
    protected Rule evaluatePromotionsRule;
    protected Rule evaluateSuggestPromotionRule;
    protected Rule applyBenefitsRule;
    protected Rule showPromoOptionsRule;
    protected Rule assignPaymentPlanDataRule;
    protected Rule calculateSubtotalsForTicketRule;
    protected Rule calculateTotalsForTicketRule;
    protected Rule calculateChangeRule;
    protected Rule validateTenderChangeLimitsRule;
    protected Rule validatePaymentsLimitRule;
    protected Rule saveOperatorSessionRule;

    protected Object doitTransacted(Context context) {
        initPayment(context);
        validatePayment(context);
        // When the max-amount check reports its stop code, the operation returns without adding a
        // payment or saving the session.
        if(validateMaxPayment(context))
            return null;
        validateLimits(context);
        // A suggested promotion can also end the flow before the payment is added.
        if(validatePromoSuggestedPayment(context))
            return null;
        processPayment(context);
        addPayment(context);
        processPromotions(context);
        assignPaymentPlanData(context);
        calculateTotals(context);
        finishPayment(context);

        return null;
    }

    protected void initPayment(Context context) {
        loadOperatorSessionRule.execute(context);
        OperatorSession session = (OperatorSession)context.get("session");
        // The transaction is taken from the serialized transaction of the loaded session and
        // shared under the transaction key, which later steps read.
        Transaction tx = session.getSerializedTransaction().getTransaction();
        context.put("transaction", tx);

        validatePaymentsToSplitRule.execute(context);
        // The flags set here, the role pos-payment-transaction and the request
        // addPaymentToTransaction, are put in the context before the operator role rule runs.
        context.put("voidFlag", Boolean.FALSE);
        context.put("userRole", "pos-payment-transaction");
        context.put("userAuthorizationRequest", "addPaymentToTransaction");
        validateOperatorRoleRule.execute(context);
    }

    protected void validatePayment(Context context) {
        getSelectedPaymentRule.execute(context);
        validateTransactionTenderAllowedRule.execute(context);
        validateCashdrawerOpeningRequiredRule.execute(context);
        getPaymentAmountRule.execute(context);
    }

    /**
     * Returns true only when the rule fails with code 11170, which makes doitTransacted stop. It
     * returns false when the rule passes, and other business errors propagate.
     */
    protected boolean validateMaxPayment(Context context) {
        try {
            validateMaxAllowedAmountPaymentRule.execute(context);
        } catch (BcBusinessException e) {
            if (e.getCode() == 11170) {
                return true;
            } else {
                throw e;
            }
        }
        return false;
    }

    protected void validateLimits(Context context) {
        calculateBalanceRule.execute(context);
        validateLimitsLiverpoolRule.execute(context);
        validateBasePaymentRule.execute(context);
    }

    /**
     * Code 51070 stops the flow (true). Code 51068 is absorbed and the flow continues (false), as
     * it does when the rule passes. Any other business error propagates.
     */
    protected boolean validatePromoSuggestedPayment(Context context) {
        try {
            validatePromoSuggestedPaymentRule.execute(context);
            return false;
        } catch (BcBusinessException e) {
            if (e.getCode() == 51070) {
                return true;
            } else if (e.getCode() == 51068) {
                return false;
            }
            else {
                throw e;
            }
        }
    }

    protected  void addPayment(Context context){
        addPaymentRule.execute(context);
    }


    protected void processPromotions(Context context){
        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        // Boolean.TRUE.equals treats a null result as false, so promotions are skipped without a
        // null check.
        Boolean processPromotions = Util.isProcessPromotions(context, terminalDao);
        // a referenced return has no promo context (InitializePromoContextRule)
        OperatorSession session = (OperatorSession) context.get("session");
        // Promotions run only when the terminal setting allows them and the session has a
        // promotion context. The payment is added to that context before promotions are evaluated
        // and applied.
        if(Boolean.TRUE.equals(processPromotions) && session.getPromoContext() != null){
            addPaymentPromoRule.execute(context);
            evaluatePromotionsRule.execute(context);
            evaluateSuggestPromotionRule.execute(context);
            applyBenefitsRule.execute(context);
            showPromoOptionsRule.execute(context);
        }
    }

    protected void assignPaymentPlanData(Context context){
        assignPaymentPlanDataRule.execute(context);
    }
    /**
     * The order matters: subtotals feed totals, totals feed the balance, and the balance feeds
     * change. The change and payment limit checks run last, on the final figures.
     */
    protected  void calculateTotals(Context context){
        calculateSubtotalsForTicketRule.execute(context);
        calculateTotalsForTicketRule.execute(context);
        calculateBalanceRule.execute(context);
        calculateChangeRule.execute(context);
        validateTenderChangeLimitsRule.execute(context);
        validatePaymentsLimitRule.execute(context);
    }

    /**
     * This hook does nothing here. Subclasses can override it to run work between the promotion
     * check and adding the payment.
     */
    protected void processPayment(Context context) {

    }

    /**
     * Persists the operator session, including its transaction, as the last step of the flow.
     */
    protected  void finishPayment(Context context){
        saveOperatorSessionRule.execute(context);
    }
}
