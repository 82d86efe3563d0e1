/*
 * Adds a payment, or voids one when the context's voidFlag is TRUE, to the transaction held in the
 * operator session, using a card-style tender that may carry a surcharge. Every step is a Rule run
 * against the shared Context, so the rules pass values to each other and to this method through
 * keys such as "session", "transaction", "tenderConfig", "newPayment" and "itemTicket". The flow
 * loads the session, checks approval and the operator's role, and reads and validates the payment.
 * It then optionally runs an NCC search, adds the payment, and adds or voids a surcharge line
 * item. It ends with promotions, totals, franking, limit checks and saving the session.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.StoreNccConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;

/**
 * Operation that add a new payment (with NCC) to the transaction
 */
public class AddNCCPaymentOperation extends BaseTransactionalOperation {

    /**
     * Each Rule field is only run against the Context in doitTransacted; the order of those calls,
     * not these declarations, sets what each rule can read.
     */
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
    protected Rule validateNCCPaymentDataRule;
    protected Rule addNccPaymentRule;
    protected Rule validateTenderChangeLimitsRule;
    protected Rule validatePaymentsLimitRule;
    protected Rule searchNCCERPRule;
    protected Rule searchNCCBridgeRule;

    /**
     * Adds a new payment (NCC) to the current transaction
     *
     * @param context the context to be used by the operation
     * @return a null object
     */
    protected Object doitTransacted(Context context) {
        // This must run first, because the next line reads "session" from the context, and every
        // later step works on that session's transaction.
        loadOperatorSessionRule.execute(context);
        OperatorSession session = (OperatorSession) context.get("session");

        Transaction tx = session.getSerializedTransaction().getTransaction();
        // The transaction goes into the context before approval and the payment rules run, so they
        // all act on the same instance that is saved at the end.
        context.put("transaction", tx);
        approveOperationsRule.execute(context);

        // voidFlag may be absent; every test below uses Boolean.TRUE.equals, so a null flag is
        // handled as adding a payment.
        Boolean voidFlag = (Boolean) context.get("voidFlag");
        boolean searchNccERP = session.getSerializedOptions().getStoreOptions().isSearchNccERP();
        boolean searchNccBridge = session.getSerializedOptions().getStoreOptions().isSearchNccBridge();

        // The role and authorization request depend on the mode, so validateOperatorRoleRule
        // checks a cancel permission when voiding and a payment permission when adding.
        if (Boolean.TRUE.equals(voidFlag)) {
            context.put("userRole", "pos-cancel-payment-transaction");
            context.put("userAuthorizationRequest", "voidPayment");
        } else {
            context.put("userRole", "pos-payment-transaction");
            context.put("userAuthorizationRequest", "addPaymentToTransaction");
        }
        validateOperatorRoleRule.execute(context);

        // The selected payment and its amount are read before the surcharge and payment
        // validations that follow.
        getSelectedPaymentRule.execute(context);
        getPaymentAmountRule.execute(context);
        validateTerminalTenderSurchargeRule.execute(context);
        validateBasePaymentRule.execute(context);
        validateNCCPaymentDataRule.execute(context);

        // Only one search runs, and only when exactly one of the two store options is on; if both
        // or neither are set, no search runs. The bridge search is also skipped when voidFlag is
        // TRUE, so a null flag still runs it.
        if (searchNccERP && !searchNccBridge) {
            searchNCCERPRule.execute(context);
        } else if (searchNccBridge && !searchNccERP && !Boolean.TRUE.equals(voidFlag)) {
            searchNCCBridgeRule.execute(context);
        }


        // If "tenderConfig" is missing or is not a StoreNccConfig, instanceof is false and the NCC
        // payment step is skipped.
        StoreTenderConfig storeTender = (StoreTenderConfig) context.get("tenderConfig");

        if (storeTender instanceof StoreNccConfig) {
            // The NCC payment is added only when the ERP search option is off. With both options
            // on, neither search runs and this step is also skipped.
            if (!searchNccERP) {
                addNccPaymentRule.execute(context);
            }
        }
        // This config is dereferenced without a null check in the surcharge test below, so an
        // earlier rule must have placed it in the context.
        TerminalTenderConfig terminalTenderConfig = (TerminalTenderConfig) context.get("terminalTenderConfig");

        validateVoidPaymentTicketRule.execute(context);

        // The payment is added before any surcharge work, because that work later reads it back as
        // "newPayment" and may raise its amount.
        addPaymentRule.execute(context);

        if (terminalTenderConfig.getSurchargeType() != null ||       // check if the payment has surcharge 
                context.get("originalPaymentSurcharge") != null) {   // check if the payment may have removed the surcharge when voiding it
            ItemTicket itemTicketTerminalSurcharge;
            getTerminalTenderSurchargeAmountRule.execute(context);

            // When adding, a surcharge item is validated, priced and added, and the totals are
            // rebuilt through change and payment amount. When voiding, the items are voided and
            // the totals are rebuilt only through the balance.
            if (!Boolean.TRUE.equals(voidFlag)) { //add items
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
            } else { //void items
                voidItemsRule.execute(context);

                calculateSubtotalsForTicketRule.execute(context);
                calculateTaxesForTicketRule.execute(context);
                calculateTotalsForTicketRule.execute(context);
                calculateTaxesPerceptionsRule.execute(context);
                calculateBalanceRule.execute(context);
            }

            // This is the payment that addPaymentRule produced; it gets a link to the surcharge
            // item and, when adding, a possibly larger amount.
            PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");
            if (!Boolean.TRUE.equals(voidFlag)) {
                itemTicketTerminalSurcharge = (ItemTicket) context.get("itemTicket");
            } else {
                // In void mode, the first entry of "voidItems" is taken as the surcharge item; an
                // empty list throws here.
                itemTicketTerminalSurcharge = ((ArrayList<ItemTicket>) context.get("voidItems")).get(0);
            }

            // The surcharge item's sequence number is stored on the payment, which ties the two
            // together for a later void.
            payment.putAdditionalData("surchargeTerminalTenderItemSeqNumber", itemTicketTerminalSurcharge.getSequenceNumber());
            // Only when adding is the surcharge folded into the payment. On a Ticket this happens
            // when the balance is still non-zero; otherwise it happens when the payment is below
            // the total. For example, a payment of 100 with a surcharge item priced at 5 and a
            // non-zero balance becomes 105.
            if (!Boolean.TRUE.equals(voidFlag)) {
                if (tx instanceof Ticket) {
                    if (!((Ticket) tx).getTotalBalance().equals(DecimalNumber.ZERO)) {
                        payment.setAmount(payment.getAmount().add(itemTicketTerminalSurcharge.getExtendedPrice()));
                    }
                } else if (!payment.getAmount().greaterOrEqual(tx.getTotal())) {
                    payment.setAmount(payment.getAmount().add(itemTicketTerminalSurcharge.getExtendedPrice()));
                }
            }
        }

        // An explicit "processPromotions" value in the context wins; the terminal option is used
        // only when that value is absent.
        Boolean processPromotions = (Boolean) context.get("processPromotions");
        if (processPromotions == null) {
            processPromotions = session.getSerializedOptions().getTerminalOptions().getPromoEvaluatePaymentsInput();
        }

        // Promotions run only when the session has a promo context, the flag is true, and the
        // session's transaction is null or not flagged as contingency.
        processPromotions = (session.getPromoContext() != null && processPromotions && (session.getSerializedTransaction().getTransaction() == null || !session.getSerializedTransaction().getTransaction().getContigencyFlag()));
        if (Boolean.TRUE.equals(processPromotions)) {
            addPaymentPromoRule.execute(context);
            evaluatePromotionsRule.execute(context);
            applyBenefitsRule.execute(context); //se aplican promociones aqui
            showPromoOptionsRule.execute(context);
        }

        // Totals are recalculated again here because promotions and the surcharge may have changed
        // item prices and payment amounts.
        calculateSubtotalsForTicketRule.execute(context);
        calculateTaxesForTicketRule.execute(context);
        calculateTotalsForTicketRule.execute(context);
        calculateTaxesPerceptionsRule.execute(context);
        calculateBalanceRule.execute(context);
        calculateChangeRule.execute(context);

        // Franking is parsed after the final totals so it reflects the amounts as they will be
        // saved.
        parseFrankingFormatRule.execute(context);

        validateCashdrawerOpeningRequiredRule.execute(context);

        // The payment and change limits are checked against the recalculated amounts, before the
        // session is saved.
        validatePaymentsLimitRule.execute(context);
        validateTenderChangeLimitsRule.execute(context);

        //persist session
        saveOperatorSessionRule.execute(context);

        // The result is null; the changes are kept only in the session that was saved just before.
        return null;


    }
}
