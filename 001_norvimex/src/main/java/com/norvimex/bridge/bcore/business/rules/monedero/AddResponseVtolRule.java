/*
 * Fills the transaction's GiftCardTransaction from values left in the rule Context, including the
 * vtolCodeResponse entry, and records the chosen payment plan on the transaction. doIt checks the
 * context, then sets the tender, amount, surcharge and return flag and converts the ring time. It
 * then calls addCreditGiftCardTransactionData, which adds card, plan and store data and passes the
 * plan code to addPaymenPlanOrPromoPaymentToTransaction. That method tries
 * findPaymentPlanInstallaments first and falls back to findPromoPaymentPlan.
 * validateOriginalPayment is a separate helper that matches the current payment against earlier
 * PaymentData and writes surcharge and plan values back into the context; all steps share state
 * only through Context keys and named lists stored on the Transaction.
 */
package com.norvimex.bridge.bcore.business.rules.monedero;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.GiftCardTransaction;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddResponseVtolRule extends BusinessAbstractRule implements
        Rule {

    /*
     * (non-Javadoc)
     * 
     * @see com.norvimex.bridge.bcore.operations.base.Rule#doIt(com.norvimex.bridge.bcore.core.Context)
     */
    public String doIt(Context context) {

        // Declares the four mandatory entries with their types and the two optional ones before
        // anything is read. Later casts of these keys rely on it, while other keys read further
        // down, such as cardEntryMethod, cardPrefix and partyIdentificationNumber, are not
        // covered.
        new ContextAssertions(context).mandatory("session",
                OperatorSession.class).mandatory("transaction", Transaction.class).mandatory("tenderConfig",
                StoreTenderConfig.class).mandatory("terminalTenderConfig", TerminalTenderConfig.class).optional("paymentAmount", DecimalNumber.class)
        .optional("voidFlag", Boolean.class);


        OperatorSession session = (OperatorSession) context.get("session");
        Transaction transaction = (Transaction) context.get("transaction");
        TerminalTenderConfig tender = (TerminalTenderConfig) context.get("terminalTenderConfig");
        StoreTenderConfig storeTender = (StoreTenderConfig) context.get("tenderConfig");
        // Zero is the amount used when no paymentAmount entry is present; a present entry replaces
        // it below.
        DecimalNumber amount = new DecimalNumber("0");
        // An exchange is handled like a return only when its total is negative. A manual exchange
        // with total -150 gives true, and one with total 0 gives false.
        boolean isExchangeReturn = (transaction.getType().is(
                TransactionSubtype.EXCHANGE) || transaction.getType().is(
                TransactionSubtype.MANUAL_EXCHANGE)) && transaction.getTotal().less(DecimalNumber.ZERO);

		if (context.get("paymentAmount") != null) {
		    amount = (DecimalNumber) context.get("paymentAmount");
		}

		// May be null; only an explicit TRUE leads into the voiding branch further down.
		Boolean voidFlag = (Boolean) context.get("voidFlag");

        // The transaction must already carry a GiftCardTransaction, since it is used without a
        // null check; every change below goes through this reference.
        GiftCardTransaction giftCardTransaction = transaction.getGiftCardTransaction();

        if (tender != null) {
            giftCardTransaction.setTender(tender);
        }

        // Set even when it is the zero default, so a missing paymentAmount gives an amount of 0.
        giftCardTransaction.setAmount(amount);

        // A surcharge type of "$" stores the configured surcharge as a fixed amount. Any other
        // type uses it as a factor on the payment amount, e.g. amount 200 with surcharge 0.05
        // stores 10.
        if (tender.getSurchargeType() != null) {
            if (tender.getSurchargeType().equals("$")) {
                giftCardTransaction.getAdditionalData().put("originalPaymentSurcharge", tender.getSurchargeAmount());
            } else {
                session.getSerializedOptions().getTerminalOptions().getDiscountRoundingModeParameter();

                giftCardTransaction.getAdditionalData().put("originalPaymentSurcharge", amount.mul(tender.getSurchargeAmount()));
             }
        }

        // Only ever sets returnFlag to TRUE; sales and non-negative exchanges leave the entry as
        // it was.
        if (transaction.getType().is(TransactionSubtype.RETURN)
                || isExchangeReturn) {
            giftCardTransaction.putAdditionalData("returnFlag", Boolean.TRUE);
        }

        // Before the first payment the ring elapsed time is read as a start instant in
        // milliseconds and replaced by whole seconds since then. For example, start 1,000,000 and
        // now 1,045,500 gives 45 after integer division.
        if(transaction.getPayments().isEmpty() && transaction.getRingElapsedTime() > 0) {
            long timeAddedItem = transaction.getRingElapsedTime();
		    long actualTime = System.currentTimeMillis();
            transaction.setRingElapsedTime((actualTime - timeAddedItem) / 1000);
        }

        // Agrego al objeto giftCardTransaction los datos especiales para el Monedero
        addCreditGiftCardTransactionData(context, giftCardTransaction);


        // When voiding, the new record is marked as the voiding one, and the optional
        // paymentToVoid entry, if present, is marked voided, so both sides are flagged.
        if (Boolean.TRUE.equals(voidFlag)) {
            giftCardTransaction.setVoiding(true);
            GiftCardTransaction paymentToVoid = (GiftCardTransaction) context.get("paymentToVoid");
            if (paymentToVoid != null) {
                paymentToVoid.setVoided(true);
            }

        }
        
        // A single space is stored when partyIdentificationNumber is absent, so customerDocument
        // is always set.
        String customerDocument = (String) context.get("partyIdentificationNumber");
        if (customerDocument != null) {
            giftCardTransaction.putAdditionalData("customerDocument", customerDocument);
        } else {
            giftCardTransaction.putAdditionalData("customerDocument", " ");
        }

        context.put("transaction", transaction);

        return null;
    }
    
    /**
     * Scans paymentList for the first PaymentData whose tender id equals the current terminal
     * tender's and whose net original amount equals paymentAmount at the same scale. It then
     * copies that payment's surcharge and plan data into the context. The net amount is the paid
     * amount minus the originalPaymentSurcharge entry and the surcharge, divided by a non-zero
     * amountCurrency: 110 with originalPaymentSurcharge "10" and nothing else nets 100.
     * terminalTenderConfig and paymentAmount must be present when the list is non-empty.
     */
    protected GiftCardTransaction validateOriginalPayment(List paymentList, Context context) {
        GiftCardTransaction giftCardTransaction = null;
        TerminalTenderConfig tender = (TerminalTenderConfig) context.get("terminalTenderConfig");
        DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");
        Integer installments = (Integer) context.get("cardNumberOfInstallments");
        String paymentPlanVtolCode = (String)context.get("cardPaymentPlanVtolCode");
        Transaction transaction = (Transaction) context.get("transaction");
        StoreTenderConfig tenderConfig = (StoreTenderConfig) context.get("tenderConfig");
        if (paymentList != null && !paymentList.isEmpty()) {
            Iterator iterator = paymentList.iterator();
            boolean found = false;
            while (iterator.hasNext() && !found) {
                PaymentData paymentData = (PaymentData) iterator.next();
                DecimalNumber originalPayment = null;
                // Re-read on every pass so the foreign-currency division below starts from the
                // context value each time instead of dividing an already divided amount again.
                amount = (DecimalNumber) context.get("paymentAmount");

                // remove the surcharges from the original payment
                if (paymentData.getAdditionalData().get("originalPaymentSurcharge") != null) {
                    // The stored surcharge is cast to String and parsed, so it must hold numeric
                    // text.
                    originalPayment = paymentData.getAmount().sub(new DecimalNumber((String) paymentData.getAdditionalData().get("originalPaymentSurcharge")));
                }

                // Both surcharges are subtracted when both exist; originalPayment stays null until
                // some adjustment applies and otherwise falls back to the raw amount below.
                if (paymentData.getSurcharge() != null ) {
                    if (originalPayment != null) {
                        originalPayment = originalPayment.sub(paymentData.getSurcharge());
                    } else {
                        originalPayment = paymentData.getAmount().sub(paymentData.getSurcharge());
                    }
                }

                // ajust the payment
                if (paymentData.getAmountCurrency() != null && !paymentData.getAmountCurrency().equals(DecimalNumber.ZERO)) {
                    // A null or zero amountCurrency skips the division, which keeps it from
                    // dividing by zero. Otherwise 500 with amountCurrency 20 gives 25.
                    if (originalPayment != null) {
                        originalPayment = originalPayment.div(paymentData.getAmountCurrency());
                    } else {
                        originalPayment = paymentData.getAmount().div(paymentData.getAmountCurrency());
                    }
                }

                if (originalPayment == null) {
                    originalPayment = paymentData.getAmount();
                }

                // For a foreign-currency cash tender the current amount is divided by the quote
                // factor before comparing, e.g. 100 with factor 20 compares as 5.
                if(tenderConfig instanceof StoreCashConfig && ((StoreCashConfig)tenderConfig).isForeignCurrency()) {
                    amount = amount.div(((StoreCashConfig)tenderConfig).getForeignCurrencyQuoteFactor());
                }

                // newScale on both sides lets amounts that differ only in scale compare equal.
                if (tender.getTender().getId().equals(paymentData.getIdTender()) && amount.newScale().equals(originalPayment.newScale())) {
                    // The surcharge is copied on any tender and amount match, even when the plan
                    // checks below fail.
                    context.put("originalPaymentSurcharge", paymentData.getAdditionalData().get("originalPaymentSurcharge"));                                     
                    // check the payment plan vtol code, installments and currency are equal
                    if (paymentPlanVtolCode != null &&
                            installments != null &&
                            paymentPlanVtolCode.equals(paymentData.getAdditionalData().get("planId")) &&
                            paymentData.getAdditionalData().get("installments") != null && installments.equals(new Integer((String)paymentData.getAdditionalData().get("installments"))) &&
                            transaction.getCurrencyCode().equals(paymentData.getAdditionalData().get("currencyCode"))) {

                        // Reached only when plan code, installments, which are stored as text and
                        // parsed, and transaction currency all match the earlier payment.
                        context.put("interestAmount", paymentData.getSurcharge());
                        context.put("cardPaymentPlanSurcharge", new DecimalNumber((String)paymentData.getAdditionalData().get("planSurcharge")));
                    }

                    // paymentAmount is rewritten as the compared amount times amountCurrency, e.g.
                    // 5 × 20 = 100.
                    if (paymentData.getAmountCurrency() != null) {
                        context.put("paymentAmount", amount.mul(paymentData.getAmountCurrency()));
                    }
                    // Ends the scan so only the first matching payment affects the context.
                    found = true;
			    }
            }            
        }
        
        return giftCardTransaction;   
        
    }

    /**
     * On a configured installment hit, a copy of its plan is appended to paymentPlanSelected;
     * otherwise the promo benefit with the same planId is appended to promoPaymentPlanSelected.
     * Each call appends, and neither list is checked for an existing entry.
     */
    protected void addPaymenPlanOrPromoPaymentToTransaction(Transaction transaction, String paymentPlanVtolCode, Integer installments, String currency, Integer terminalCardConfig) {
        TerminalCardConfig.PaymentPlanInstallments paymentPlanInstallments = findPaymentPlanInstallaments(transaction, paymentPlanVtolCode, installments, currency, terminalCardConfig);
        if (paymentPlanInstallments != null) {
            List paymentsPlan = (List) transaction.get("paymentPlanSelected");
            if (paymentsPlan == null) {
                paymentsPlan = new ArrayList();
            }
            // The copy starts with an empty installments list and receives only the matched entry,
            // leaving the configured plan's own list untouched.
            TerminalCardConfig.PaymentPlan newPaymentPlan = copyPaymentPlan(paymentPlanInstallments.getPaymentPlan());
            newPaymentPlan.getInstallments().add(paymentPlanInstallments);
            paymentsPlan.add(newPaymentPlan);
            transaction.set("paymentPlanSelected", paymentsPlan);
        } else {
            IBenefit benefit = findPromoPaymentPlan(transaction, paymentPlanVtolCode);
            List promoPaymentsPlan = (List) transaction.get("promoPaymentPlanSelected");
            if (promoPaymentsPlan == null) {
                promoPaymentsPlan = new ArrayList();
            }
            // The promo list is stored back only when a benefit was found, so no empty list is
            // written on a miss.
            if (benefit != null) {
                promoPaymentsPlan.add(benefit);
                transaction.set("promoPaymentPlanSelected", promoPaymentsPlan);
            }
        }

    }

    /**
     * terminalTenderConfig, transaction, a session with a user, and cardEntryMethod must all be
     * present, since each is dereferenced here.
     */
    protected void addCreditGiftCardTransactionData(Context context, GiftCardTransaction giftCardTransaction) {

        StoreCardConfig.CardPrefix cardPrefix = (StoreCardConfig.CardPrefix) context.get("cardPrefix");

        TerminalTenderConfig tcc = (TerminalTenderConfig) context.get("terminalTenderConfig");

        Transaction transaction = (Transaction) context.get("transaction");

        OperatorSession session = (OperatorSession) context.get("session");

        // Cargo los datos adicionales
        if (context.get("cardAccount") != null) {
            // cardAccount wins; otherwise customerAccountCreditNumber is used, which may itself
            // put null.
            giftCardTransaction.putAdditionalData("account", context.getString("cardAccount"));
        } else {
            giftCardTransaction.putAdditionalData("account", (String)context.get("customerAccountCreditNumber"));
        }

        giftCardTransaction.putAdditionalData("cardtype", "GiftCard");
        giftCardTransaction.putAdditionalData("inputType", ((EntryMethodData) context.get("cardEntryMethod")).toString());

        String paymentPlanVtolCode = (String)context.get("cardPaymentPlanVtolCode");
        String paymentPlanDescription = (String)context.get("cardPaymentPlanDescription");
        giftCardTransaction.putAdditionalData("planId", paymentPlanVtolCode);
        giftCardTransaction.putAdditionalData("ad_planPrinterDescriptor", paymentPlanDescription);

        Integer installments = ((Integer) context.get("cardNumberOfInstallments"));
        giftCardTransaction.putAdditionalData("installments", installments);

        DecimalNumber planSurcharge = (DecimalNumber)context.get("cardPaymentPlanSurcharge");
        giftCardTransaction.putAdditionalData("planSurcharge", planSurcharge);

        DecimalNumber tenderSurcharge = (DecimalNumber)context.get("interestAmount");
        // interestAmount, which validateOriginalPayment can put in the context, becomes the
        // surcharge at its new scale; without it the surcharge is left as it was.
        if(tenderSurcharge != null) {
            giftCardTransaction.setSurcharge(tenderSurcharge.newScale());
        }

        giftCardTransaction.putAdditionalData("prefix", cardPrefix);

        List msrTracks = (List) context.get("cardTracks");
        // Tracks are copied only when at least two exist; a one-track list adds neither.
        if (msrTracks != null && msrTracks.size() > 1) {
            giftCardTransaction.putAdditionalData("track1", msrTracks.get(0));
            giftCardTransaction.putAdditionalData("track2", msrTracks.get(1));
        }

        giftCardTransaction.putAdditionalData("authorization_type", new Integer(tcc.getPaymentVerificationMethod()));

        // seteo información de la tienda
        giftCardTransaction.putAdditionalData("storeCode", transaction.getStoreCode());
        giftCardTransaction.putAdditionalData("sellerName", session.getUser().getUserName());

        // agrego al array de payment plan seleccionados
        addPaymenPlanOrPromoPaymentToTransaction(transaction, paymentPlanVtolCode, installments, transaction.getCurrencyCode(), tcc.getId());

        // An absent vtolCodeResponse sets a null code.
        transaction.getGiftCardTransaction().setVtolCode((VtolCode) context.get("vtolCodeResponse"));
    }

    /**
     * Returns the installments entry of the first configured plan that matches the terminal config
     * id and vtol code, where a plan with a null currency matches any currency. Inside a matching
     * plan the scan does not stop, so among entries with the same count the last one wins. Entries
     * 3, 6 and 12 with 6 requested return the 6 entry; null results when nothing matches.
     */
    protected TerminalCardConfig.PaymentPlanInstallments findPaymentPlanInstallaments(Transaction transaction, String paymentPlanVtolCode, Integer installments, String currency, Integer terminalCardConfig) {
        TerminalCardConfig.PaymentPlanInstallments paymentPlanInstallments = null;

        List configuredPaymentPlans = transaction.getConfiguredPaymentPlans();
        if (configuredPaymentPlans!= null && !configuredPaymentPlans.isEmpty()) {
            Iterator iterator = configuredPaymentPlans.iterator();
            while (iterator.hasNext() && paymentPlanInstallments == null) {
                TerminalCardConfig.PaymentPlan paymentPlanAux = (TerminalCardConfig.PaymentPlan) iterator.next();
                    if (paymentPlanAux.getTerminalTenderConfiguration().getId().equals(terminalCardConfig) && paymentPlanAux.getVtolCode().equals(paymentPlanVtolCode) &&
                            (paymentPlanAux.getCurrency() == null ||  paymentPlanAux.getCurrency().equals(currency))) {
                        Iterator iteratorAux = paymentPlanAux.getInstallments().iterator();
                        while (iteratorAux.hasNext()) {
                            TerminalCardConfig.PaymentPlanInstallments installments2 = (TerminalCardConfig.PaymentPlanInstallments) iteratorAux.next();
                            if (installments2.getInstallments().equals(installments)) {
                                paymentPlanInstallments = installments2;
                            }
                        }
                    }
            }
        }

        return paymentPlanInstallments;

    }

    /**
     * Copies each field by hand but gives the copy its own empty installments list instead of
     * sharing the original.
     */
    private TerminalCardConfig.PaymentPlan copyPaymentPlan(TerminalCardConfig.PaymentPlan paymentPlan) {
        TerminalCardConfig.PaymentPlan newPaymentPlan = new TerminalCardConfig.PaymentPlan();
        newPaymentPlan.setCurrency(paymentPlan.getCurrency());
        newPaymentPlan.setDescription(paymentPlan.getDescription());
        newPaymentPlan.setId(paymentPlan.getId());
        newPaymentPlan.setIdCardConfig(paymentPlan.getIdCardConfig());
        newPaymentPlan.setInstallments(new ArrayList());
        newPaymentPlan.setOrder(paymentPlan.getOrder());
        newPaymentPlan.setPaymentPlanCode(paymentPlan.getPaymentPlanCode());
        newPaymentPlan.setPlanId(paymentPlan.getPlanId());
        newPaymentPlan.setTerminalTenderConfiguration(paymentPlan.getTerminalTenderConfiguration());
        newPaymentPlan.setVtolCode(paymentPlan.getVtolCode());
        return newPaymentPlan;
    }

    /**
     * Returns the first promo benefit whose planId attribute equals the code, or null. A
     * PromoClientException can only arise before a match, so it ends the search with null.
     */
    protected IBenefit findPromoPaymentPlan(Transaction transaction, String paymentPlanVtolCode) {
        IBenefit benefit = null;

        if (transaction.getPromoPaymentPlans() != null && !transaction.getPromoPaymentPlans().isEmpty()) {
            Iterator iterator = transaction.getPromoPaymentPlans().iterator();
            try {
                while (iterator.hasNext()  && benefit == null) {
                        IBenefit benefitAux = (IBenefit) iterator.next();
                        IAttribute planIdAttr = benefitAux.getAttributeValueByName("planId");
                        if (planIdAttr.getValue().equals(paymentPlanVtolCode)) {
                            benefit = benefitAux;
                        }
                }

            } catch (PromoClientException e) {
                // do nothing
            }

        }

        return benefit;
    }

    protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
        return transactionSubType.is(TransactionSubtype.RETURN);
    }
    protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
        return transactionSubType.is(TransactionSubtype.SALE);
    }


}
