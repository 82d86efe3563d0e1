/*
 * Adds a Hipoteca Verde payment by reusing the simple-payment flow and overriding some of its
 * steps. initPayment adds a data validation. validatePromoSuggestedPayment evaluates and applies
 * promotions before the base suggestion check. addPayment recalculates ticket totals and balance,
 * caps the amount at the remaining balance, records the payment through the base rule, and then
 * copies Hipoteca Verde data onto it. All steps share state only through the Context, mainly its
 * transaction, paymentAmount, storeOptions and newPayment keys.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.payments;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.HipotecaVerdeConfig;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

/**
 * Adds a Hipoteca Verde payment to the current transaction.
 */
public class AddHipotecaVerdePaymentOperation extends AddSimplePaymentOperation {

    protected Rule validateDataHipotecaVerdeRule;
    protected Rule calculateAmountPaidCreditHipotecaVerdeRule;
    protected Rule addEventPromoTentativeRule;
    protected Rule addWarningMessageRule;
    protected Rule validateTentativeBalanceRule;

    @Override
    protected void initPayment(Context context) {
        // The base initialization runs first because it loads the session and puts its transaction
        // into the context under the transaction key.
        super.initPayment(context);
        validateDataHipotecaVerdeRule.execute(context);
        context.put("thisOperation", AddHipotecaVerdePaymentOperation.class.getName());
    }

    @Override
    protected boolean validatePromoSuggestedPayment(Context context) {
        // Promotions are evaluated and their benefits applied before the base suggestion check, so
        // that check sees the ticket with the tentative promotion event added.
        evaluateSuggestPromotionRule.execute(context);
        addEventPromoTentativeRule.execute(context);
        evaluatePromotionsRule.execute(context);
        applyBenefitsRule.execute(context);
        return super.validatePromoSuggestedPayment(context);
    }

    @Override
    protected void addPayment(Context context) {
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        recalculatePaymentPromotions(context);
        // Totals are recalculated before the balance is read, so the cap uses the current balance.
        // For example, a balance of 300 with a paymentAmount of 500 stores 300, while 200 stays
        // 200. Nothing is capped when paymentAmount is absent.
        DecimalNumber afterBalance = ticket.getTotalBalance();
        if (context.get("paymentAmount") != null) {
            DecimalNumber paymentAmount = (DecimalNumber) context.get("paymentAmount");
            if (afterBalance.less(paymentAmount)) {
                context.put("paymentAmount", afterBalance);
            }
        }
        super.addPayment(context);
        putAdditionalData(context);
    }

    /**
     * The order matters: subtotals, promotions and ticket totals are brought up to date before the
     * Hipoteca Verde credit amount, the warning, the tentative balance and the final balance are
     * computed from them.
     */
    private void recalculatePaymentPromotions(Context context) {
        calculateSubtotalsForTicketRule.execute(context);
        evaluateSuggestPromotionRule.execute(context);
        applyBenefitsRule.execute(context);
        calculateTotalsForTicketRule.execute(context);
        calculateAmountPaidCreditHipotecaVerdeRule.execute(context);
        addWarningMessageRule.execute(context);
        validateTentativeBalanceRule.execute(context);
        calculateBalanceRule.execute(context);
        validateMaxPayment(context);
    }

    /**
     * Returns false in every case, so doitTransacted never stops at the max-amount step for this
     * payment type.
     */
    @Override
    protected boolean validateMaxPayment(Context context) {
        return false;
    }

    /**
     * Returns true when the max-amount rule fails with code 11170 and false when the rule passes.
     * Any other business error propagates.
     */
    protected boolean validateMaxPaymentDos(Context context) {
        try {
            validateMaxAllowedAmountPaymentRule.execute(context);
            return false;
        } catch (BcBusinessException e) {
            if (e.getCode() == 11170) {
                return true;
            } else {
                throw e;
            }
        }

    }

    private void putAdditionalData(Context context) {
        PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        // Runs only for tickets flagged as Hipoteca Verde. The monedero tender from the store's
        // Hipoteca Verde config and the credit number go onto the payment, and the credit number
        // is also stored on the ticket.
        if (ticket.isTrxHipotecaVerde()) {
            StoreLiverpoolOptions storeLiverpoolOptions = (StoreLiverpoolOptions) context.get("storeOptions");
            HipotecaVerdeConfig hipotecaVerdeConfig = storeLiverpoolOptions.getHipotecaVerdeConfig();
            String medioHipotecaVerde = hipotecaVerdeConfig.getHipotecaVerdeMonedero();
            payment.getAdditionalData().put("returnHipotecaVerdeSelected", medioHipotecaVerde);
            payment.getAdditionalData().put("creditNumberHipotecaVerde", context.getString("creditNumberHipotecaVerde"));
            ticket.setCreditNumberHipotecaVerde(context.getString("creditNumberHipotecaVerde"));
        }
    }
}
