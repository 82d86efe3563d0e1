/*
 * Adds a cash payment, or voids one, on the operator session's current transaction by running a
 * fixed chain of injected rules that all share one Context. The session is loaded first and its
 * transaction is published under "transaction"; then operator approval and role checks, payment
 * selection and validation run. Adding the payment can be followed by a terminal-tender surcharge
 * line item, and then by optional promotion evaluation. Totals, balance and change are then
 * recomputed and cash-drawer and limit checks run. The session is saved last.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;

public class AddCashPaymentOperation extends BaseTransactionalOperation {

    protected Rule loadOperatorSessionRule;
    protected Rule getSelectedPaymentRule;
    protected Rule getPaymentAmountRule;
    protected Rule validateBasePaymentRule;
    protected Rule addPaymentRule;
    protected Rule parseFrankingFormatRule;
    protected Rule assignPaymentPlanDataRule;
    protected Rule validateVoidPaymentTicketRule;
    protected Rule calculateSubtotalsForTicketRule;
    protected Rule calculateTaxesForTicketRule;
    protected Rule calculateTotalsForTicketRule;
    protected Rule calculateTaxesPerceptionsRule;
    protected Rule calculateBalanceRule;
    protected Rule calculateChangeRule;
    protected Rule approveOperationsRule;
    protected Rule validateOperatorRoleRule;
    protected Rule applyBenefitsRule;
    protected Rule showPromoOptionsRule;
    protected Rule addPaymentPromoRule;
    protected Rule evaluatePromotionsRule;
    protected Rule validateCashdrawerOpeningRequiredRule;
    protected Rule saveOperatorSessionRule;
    protected Rule validateItemRule;
    protected Rule calculateExtendedPriceForTicketRule;
    protected Rule addItemTicketRule;
    protected Rule recalculatePaymentAmountRule;
    protected Rule voidItemsRule;
    protected Rule validateTerminalTenderSurchargeRule;
    protected Rule getTerminalTenderSurchargeAmountRule;
    protected Rule checkAddCustomerToTicketRule;
    protected Rule validateTenderChangeLimitsRule;
    protected Rule validatePaymentsLimitRule;

    @Override
    protected Object doitTransacted(Context context) {
        loadOperatorSessionRule.execute(context);
        OperatorSession session = (OperatorSession) context.get("session");
        // The transaction comes from the session that loadOperatorSessionRule just loaded, so that
        // rule must run first; publishing it under "transaction" makes it available to every later
        // rule.
        Transaction tx = session.getSerializedTransaction().getTransaction();
        context.put("transaction", tx);

        approveOperationsRule.execute(context);

        // Read after approveOperationsRule has run; a missing flag counts as a normal add, because
        // Boolean.TRUE.equals(null) is false.
        Boolean voidFlag = (Boolean) context.get("voidFlag");
        if(Boolean.TRUE.equals(voidFlag)) {
            // The role and authorization keys must be in the context before
            // validateOperatorRoleRule runs, since that rule is the next step to execute with it.
            context.put("userRole", "pos-cancel-payment-transaction");
            context.put("userAuthorizationRequest", "voidPayment");

        } else {
            context.put("userRole", "pos-payment-transaction");
            context.put("userAuthorizationRequest", "addPaymentToTransaction");
        }
        validateOperatorRoleRule.execute(context);

        checkAddCustomerToTicketRule.execute(context);

        getSelectedPaymentRule.execute(context);
        getPaymentAmountRule.execute(context);
        validateTerminalTenderSurchargeRule.execute(context);
        validateBasePaymentRule.execute(context);
        validateVoidPaymentTicketRule.execute(context);

        Boolean processPromotions = (Boolean) context.get("processPromotions");
        if (processPromotions == null) {
            // When the context does not set the flag, the terminal option decides whether payments
            // trigger promotion evaluation.
            processPromotions = session.getSerializedOptions().getTerminalOptions()
                    .getPromoEvaluatePaymentsInput();
        }
        // Promotions run only if the session has a promo context, the flag is true, and there is
        // either no transaction or one without the contingency flag. Because && short-circuits,
        // the flag is unboxed only when a promo context exists.
        processPromotions = session.getPromoContext() != null && processPromotions
                && (session.getSerializedTransaction().getTransaction() == null ||
                !session.getSerializedTransaction().getTransaction().getContigencyFlag());

        addPayment(context, processPromotions);

        TerminalTenderConfig terminalTenderConfig = (TerminalTenderConfig) context.get("terminalTenderConfig");
        // The surcharge path runs when the terminal tender defines a surcharge type or the context
        // carries an original payment's surcharge. An add prices a new surcharge item and
        // recalculates the payment amount; a void removes the items and recomputes up to the
        // balance.
        if(terminalTenderConfig.getSurchargeType() != null || context.get("originalPaymentSurcharge") != null) {
            getTerminalTenderSurchargeAmountRule.execute(context);
            if(!Boolean.TRUE.equals(voidFlag)) {
                validateItemRule.execute(context);
                calculateExtendedPriceForTicketRule.execute(context);
                addItemTicketRule.execute(context);
                calculateSubtotalsForTicketRule.execute(context);
                calculateTaxesForTicketRule.execute(context);
                calculateTotalsForTicketRule.execute(context);
                calculateTaxesPerceptionsRule.execute(context);
                calculateBalanceRule.execute(context);
                calculateChangeRule.execute(context);
                recalculatePaymentAmountRule.execute(context);
            } else {
                voidItemsRule.execute(context);
                calculateSubtotalsForTicketRule.execute(context);
                calculateTaxesForTicketRule.execute(context);
                calculateTotalsForTicketRule.execute(context);
                calculateTaxesPerceptionsRule.execute(context);
                calculateBalanceRule.execute(context);
            }
            PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");
            ItemTicket itemTicketTerminalSurcharge;
            if(!Boolean.TRUE.equals(voidFlag)) {
                itemTicketTerminalSurcharge = (ItemTicket) context.get("itemTicket");
            } else {
                // In the void case the first entry of "voidItems" is taken as the surcharge item,
                // so voidItemsRule must leave at least one item there.
                itemTicketTerminalSurcharge = ((ArrayList<ItemTicket>)context.get("voidItems")).get(0);
            }
            // Stores the surcharge item's sequence number on the payment, linking the two.
            payment.putAdditionalData("surchargeTerminalTenderItemSeqNumber", itemTicketTerminalSurcharge.getSequenceNumber());
            if(!Boolean.TRUE.equals(voidFlag)) {
                if (tx instanceof Ticket) {
                    // For a Ticket with a non-zero total balance, the surcharge's extended price
                    // is added to the payment. For example, payment 100 plus surcharge 5 gives
                    // 105; with a balance of exactly zero the payment stays at 100.
                    if (!((Ticket)tx).getTotalBalance().equals(DecimalNumber.ZERO)) {
                        payment.setAmount(payment.getAmount().add(itemTicketTerminalSurcharge.getExtendedPrice()));
                    }
                } else {
                    // For other transactions the surcharge is added only while the payment is
                    // below the total. For example, 100 against a total of 105 becomes 105, while
                    // 105 against 105 is left unchanged.
                    if (!payment.getAmount().greaterOrEqual(tx.getTotal())) {
                        payment.setAmount(payment.getAmount().add(itemTicketTerminalSurcharge.getExtendedPrice()));
                    }
                }
            }
        }

        // Runs after the surcharge block, so the context it receives already holds any surcharge
        // item and adjusted amount.
        evaluatePromotions(context, processPromotions);

        // A final recalculation pass, in the same order as the surcharge branch, once the payment
        // plan data is assigned and any promotion rules have run.
        assignPaymentPlanDataRule.execute(context);
        calculateSubtotalsForTicketRule.execute(context);
        calculateTaxesForTicketRule.execute(context);
        calculateTotalsForTicketRule.execute(context);
        calculateTaxesPerceptionsRule.execute(context);
        calculateBalanceRule.execute(context);
        calculateChangeRule.execute(context);
        // Franking format parsing is skipped for BUDGET transactions.
        if (!tx.getType().equals(TransactionSubtype.BUDGET)) {
            parseFrankingFormatRule.execute(context);
        }

        validateCashdrawerOpeningRequiredRule.execute(context);
        validateTenderChangeLimitsRule.execute(context);
        validatePaymentsLimitRule.execute(context);

        // Reached only if no earlier rule has thrown.
        saveOperatorSessionRule.execute(context);

        return null;
    }

    /**
     * Overridable step between payment validation and the surcharge block; this implementation
     * delegates to addPaymentRule alone.
     */
    protected void addPayment(Context context, Boolean processPromotions) {
        addPaymentRule.execute(context);
    }

    protected void evaluatePromotions(Context context, Boolean processPromotions) {
        // The four promotion rules run in a fixed order, and only for an explicit TRUE; a null
        // flag skips them all.
        if (Boolean.TRUE.equals(processPromotions)) {
            addPaymentPromoRule.execute(context);
            evaluatePromotionsRule.execute(context);
            applyBenefitsRule.execute(context);
            showPromoOptionsRule.execute(context);
        }
    }
}
