/*
 * Adds a check payment, or voids one, on the operator session's current transaction through a
 * chain of injected rules that share one Context. The flow resembles a cash payment, but the check
 * data is read from the MICR and a check payment plan is fetched. The account is validated except
 * on BUDGET or contingency transactions, and the check message steps run when the terminal's
 * verification method requires them. Surcharge handling depends on whether the check configuration
 * requires a deferred date. After promotions and a final recalculation, check installments are
 * added, limits and cash-drawer rules are checked, and the session is saved.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.StoreCheckConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;

public class AddCheckPaymentOperation extends BaseTransactionalOperation {

    protected Rule getSelectedPaymentRule;
    protected Rule getPaymentAmountRule;
    protected Rule validateBasePaymentRule;
    protected Rule loadOperatorSessionRule;
    protected Rule approveOperationsRule;
    protected Rule validateOperatorRoleRule;
    protected Rule validateCheckAccountRule;
    protected Rule getCheckDataFromMICR;
    protected Rule addPaymentRule;
    protected Rule parseFrankingFormatRule;
    protected Rule assignPaymentPlanDataRule;

    protected Rule createCheckPaymentMessage;
    protected Rule sendVtolMessageForCheckPaymentRule;
    protected Rule processCheckVtolResponse;

    protected Rule validateVoidPaymentTicketRule;

    protected Rule calculateSubtotalsForTicketRule;
    protected Rule calculateTaxesForTicketRule;
    protected Rule calculateTotalsForTicketRule;
    protected Rule calculateTaxesPerceptionsRule;
    protected Rule calculateBalanceRule;
    protected Rule calculateChangeRule;
    protected Rule applyBenefitsRule;
    protected Rule showPromoOptionsRule;
    protected Rule addPaymentPromoRule;
    protected Rule evaluatePromotionsRule;
    protected Rule recalculatePaymentAmountRule;
    protected Rule validateCashdrawerOpeningRequiredRule;
    protected Rule saveOperatorSessionRule;
    protected Rule validateItemRule;
    protected Rule calculateExtendedPriceForTicketRule;
    protected Rule addItemTicketRule;
    protected Rule voidItemsRule;
    protected Rule validateTerminalTenderSurchargeRule;
    protected Rule getTerminalTenderSurchargeAmountRule;
    protected Rule getTerminalTenderSurchargeAmountForCheckPlanRule;
    protected Rule checkAddCustomerToTicketRule;
    protected Rule validatePaymentsLimitRule;
    protected Rule getCheckPaymentPlanRule;
    protected Rule addCheckPaymentInstallmentsRule;


    @Override
    protected Object doitTransacted(Context context) {
        loadOperatorSessionRule.execute(context);
        OperatorSession session = (OperatorSession) context.get("session");
        // The transaction is taken from the session loaded just above and published under
        // "transaction" for the rules that follow.
        Transaction tx = session.getSerializedTransaction().getTransaction();
        context.put("transaction", tx);

        approveOperationsRule.execute(context);

        // A missing flag is treated as a normal add, not a void.
        Boolean voidFlag = (Boolean) context.get("voidFlag");
        if(Boolean.TRUE.equals(voidFlag)) {
            // These keys must be set before validateOperatorRoleRule runs; they differ between
            // voiding and adding a payment.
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
        StoreTenderConfig tenderConfig = (StoreTenderConfig) context.get("tenderConfig");
        // The surcharge is validated at this point only for a check configuration without a
        // deferred date. Any other tender config skips this check, and deferred-date checks get
        // their surcharge from the plan-specific rule further down.
        if (tenderConfig instanceof StoreCheckConfig && !((StoreCheckConfig)tenderConfig).isDeferredDateRequired())
            validateTerminalTenderSurchargeRule.execute(context);
        validateBasePaymentRule.execute(context);
        getCheckDataFromMICR.execute(context);
        // The check payment plan is fetched after the MICR data and before account validation,
        // which runs only for non-BUDGET transactions that lack the contingency flag.
        getCheckPaymentPlanRule.execute(context);
        if (!tx.getType().equals(TransactionSubtype.BUDGET) && !tx.getContigencyFlag()) {
            validateCheckAccountRule.execute(context);
        }

        TerminalTenderConfig terminalTenderConfig = (TerminalTenderConfig) context.get("terminalTenderConfig");
        int paymentVerificationMethod = terminalTenderConfig.getPaymentVerificationMethod();
        // The check-message steps run only when the terminal tender's verification method equals
        // 3; any other value goes straight to void-ticket validation.
        if (3 == paymentVerificationMethod) {
            // Build, send and process the VTOL check message
            createCheckPaymentMessage.execute(context);
            sendVtolMessageForCheckPaymentRule.execute(context);
            processCheckVtolResponse.execute(context);
        }

        validateVoidPaymentTicketRule.execute(context);
        // Unlike the cash flow, the payment is added only after the void-ticket validation and the
        // check-message steps.
        addPaymentRule.execute(context);
        // The surcharge path runs when the terminal tender has a surcharge type or the context
        // holds an original payment surcharge.
        if(terminalTenderConfig.getSurchargeType() != null || context.get("originalPaymentSurcharge") != null) {
            if (tenderConfig instanceof StoreCheckConfig && ((StoreCheckConfig) tenderConfig).isDeferredDateRequired()) {
                // Deferred-date checks set "tenderSurchargeConfirmation" to TRUE first, then
                // compute the surcharge with the check-plan rule; all other checks use the generic
                // surcharge rule.
                context.put("tenderSurchargeConfirmation", Boolean.TRUE);
                getTerminalTenderSurchargeAmountForCheckPlanRule.execute(context);
            } else {
                getTerminalTenderSurchargeAmountRule.execute(context);
            }
            // An add validates, prices and inserts the surcharge item, recomputes totals through
            // change, and recalculates the payment amount; a void removes the items and recomputes
            // only up to the balance.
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
                // In the void case the first element of "voidItems" is assumed to be the surcharge
                // item, so the list must not be empty.
                itemTicketTerminalSurcharge = ((ArrayList<ItemTicket>)context.get("voidItems")).get(0);
            }
            payment.putAdditionalData("surchargeTerminalTenderItemSeqNumber", itemTicketTerminalSurcharge.getSequenceNumber());
            if(!Boolean.TRUE.equals(voidFlag)) {
                if (tx instanceof Ticket) {
                    // For a Ticket with a non-zero total balance, the surcharge is added to the
                    // payment; for example, 200 plus 8 becomes 208. A zero balance leaves the
                    // payment unchanged.
                    if (!((Ticket)tx).getTotalBalance().equals(DecimalNumber.ZERO)) {
                        payment.setAmount(payment.getAmount().add(itemTicketTerminalSurcharge.getExtendedPrice()));
                    }
                } else {
                    // For other transactions the surcharge is added only while the payment is
                    // below the transaction total. For example, 200 against a total of 208 becomes
                    // 208, while 208 against 208 stays the same.
                    if (!payment.getAmount().greaterOrEqual(tx.getTotal())) {
                        payment.setAmount(payment.getAmount().add(itemTicketTerminalSurcharge.getExtendedPrice()));
                    }
                }
            }
        }

        Boolean processPromotions = (Boolean) context.get("processPromotions");
        if (processPromotions == null) {
            processPromotions = session.getSerializedOptions().getTerminalOptions()
                    .getPromoEvaluatePaymentsInput();
        }
        // The same gate as for cash: there must be a promo context and a true flag, and the
        // transaction must be absent or not in contingency. Here it is evaluated after the payment
        // and surcharge already exist.
        processPromotions = session.getPromoContext() != null && processPromotions
                && (session.getSerializedTransaction().getTransaction() == null ||
                !session.getSerializedTransaction().getTransaction().getContigencyFlag());
        if (Boolean.TRUE.equals(processPromotions)) {
            addPaymentPromoRule.execute(context);
            evaluatePromotionsRule.execute(context);
            applyBenefitsRule.execute(context);
            showPromoOptionsRule.execute(context);
        }
        // This final pass also runs recalculatePaymentAmountRule, so the installments step
        // receives the context left by that recalculation.
        assignPaymentPlanDataRule.execute(context);
        calculateSubtotalsForTicketRule.execute(context);
        calculateTaxesForTicketRule.execute(context);
        calculateTotalsForTicketRule.execute(context);
        calculateTaxesPerceptionsRule.execute(context);
        calculateBalanceRule.execute(context);
        calculateChangeRule.execute(context);
        recalculatePaymentAmountRule.execute(context);
        addCheckPaymentInstallmentsRule.execute(context);
        // Franking is skipped for BUDGET transactions and for contingency transactions, matching
        // the earlier account-validation condition.
        if (!tx.getType().equals(TransactionSubtype.BUDGET) && !tx.getContigencyFlag()) {
            parseFrankingFormatRule.execute(context);
        }

        // The payment limit is checked before the cash-drawer rule, the reverse of the cash flow's
        // order, and there is no tender change-limit step here.
        validatePaymentsLimitRule.execute(context);
        validateCashdrawerOpeningRequiredRule.execute(context);

        // Reached only if no earlier rule has thrown.
        saveOperatorSessionRule.execute(context);

        return null;
    }
}
