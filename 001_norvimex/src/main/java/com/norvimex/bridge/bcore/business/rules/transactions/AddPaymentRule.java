/*
 * Builds one payment from the values placed in the rule context and appends it to the current
 * transaction, then records the promo map version on that transaction. doIt reads the session,
 * transaction, tender configs and amount from the context. It checks change rules and any original
 * payments, fills the payment through one tender-specific helper, marks voids, and publishes the
 * result under "newPayment". The card helpers also record the chosen installment plan or promo
 * benefit on the transaction, so this rule changes both the new payment and the transaction it
 * joins. validateOriginalPayment may rewrite "paymentAmount" in the context, so doIt reads the
 * amount again afterwards.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import ar.com.retailsolutions.promo.client.IAttribute;
import ar.com.retailsolutions.promo.client.IBenefit;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.representations.NccData;
import com.norvimex.bridge.bcore.business.representations.PaymentData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCashConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreCheckConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreGiftCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreNccConfig;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Add a payment transaction to a transaction.<br/>
 * Then, set the promo map version of the transaction.
 *
 */
public class AddPaymentRule extends BusinessAbstractRule implements Rule {

    /**
     * The offline payment verification method.
     */
    private static final int OFFLINE = 0;

    /**
     * {@inheritDoc}
     */
    public String doIt(Context context) {
        // Declares the context keys this rule depends on; the five mandatory ones are cast below
        // without further null checks, while voidFlag and paymentToVoid may be absent.
        ContextAssertions ca = new ContextAssertions(context);
        ca
        .mandatory("session", OperatorSession.class)
        .mandatory("transaction", Transaction.class)
        .mandatory("tenderConfig", StoreTenderConfig.class)
        .mandatory("terminalTenderConfig", TerminalTenderConfig.class)
        .mandatory("paymentAmount", DecimalNumber.class)
        .optional("voidFlag", Boolean.class)
        .optional("paymentToVoid", PaymentTransaction.class);
        OperatorSession operatorSession = (OperatorSession) context.get("session");
        Transaction transaction = (Transaction) context.get("transaction");
        TerminalTenderConfig terminalTenderConfig = (TerminalTenderConfig) context.get("terminalTenderConfig");
        StoreTenderConfig storeTenderConfig = (StoreTenderConfig) context.get("tenderConfig");
        DecimalNumber paymentAmount = (DecimalNumber) context.get("paymentAmount");
        // voidFlag is a Boolean object and may be null, so it is only tested with
        // Boolean.TRUE.equals, which treats null as false.
        Boolean voidFlag = (Boolean) context.get("voidFlag");


        // An exchange (normal or manual) whose total is below zero pays money back to the
        // customer; it is treated like a return when flagging the payment, and
        // addNCCPaymentTransactionData skips it too.
        boolean exchangeReturn = ((transaction.getType().is(TransactionSubtype.EXCHANGE)|| transaction.getType().is(TransactionSubtype.MANUAL_EXCHANGE)) && transaction.getTotal().less(DecimalNumber.ZERO));

        // Change validation applies to sales, payments on account, returns and budgets; other
        // subtypes can be paid beyond their balance without this check.
        if ((isSaleTransaction(transaction.getType()) || transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT)
             || isReturnTransaction(transaction.getType())) || transaction.getType().is(TransactionSubtype.BUDGET)) {
            // The check runs only when the terminal tender forbids change, and never for a voiding
            // payment, since a void reverses an existing payment and does not settle the balance.
            if (!terminalTenderConfig.isChangeAllowed() && !Boolean.TRUE.equals(voidFlag)) {
                // Casts the transaction to Ticket to reach its remaining balance; every subtype
                // that gets past the condition above must therefore be a Ticket.
                Ticket ticket = (Ticket) transaction;
                validateChange(paymentAmount, ticket.getTotalBalance(), terminalTenderConfig);
            }
        }

        // A transaction that carries "originalPayments" is refunding or reversing earlier
        // payments, so the new payment has to match one of them by tender and amount.
        if (transaction.get("originalPayments") != null) {
            // Check if the payment to be added was originally performed!
            //buscar y modificar paymentAmount
            validateOriginalPayment((List) transaction.get("originalPayments"), context);
            // Read again because validateOriginalPayment may put a currency-adjusted amount into
            // the context under the same key; without this the payment would keep the amount
            // entered before the match.
            paymentAmount = (DecimalNumber) context.get("paymentAmount");
        }

        // Obtained through the overridable createPayment hook, so subclasses can supply their own
        // PaymentTransaction type.
        PaymentTransaction newPayment = createPayment();
        newPayment.setTender(terminalTenderConfig);
        newPayment.setAmount(paymentAmount);

        // A surcharge type of "$" means a fixed sum: the configured surcharge amount is stored as
        // is. Any other type multiplies the payment amount by it; for example 200 × 0.05 gives 10.
        // validateOriginalPayment later subtracts this stored value when a payment is matched
        // against an original.
        if ( terminalTenderConfig.getSurchargeType() != null) {
        	if ( terminalTenderConfig.getSurchargeType().equals("$")) {
        		newPayment.getAdditionalData().put("originalPaymentSurcharge", terminalTenderConfig.getSurchargeAmount());
        	}else {
        		// The value returned here is not assigned or used; only the multiplication below
        		// sets the stored surcharge.
        		operatorSession.getSerializedOptions().getTerminalOptions().getDiscountRoundingModeParameter();
        		newPayment.getAdditionalData().put("originalPaymentSurcharge", paymentAmount.mul(terminalTenderConfig.getSurchargeAmount()));
        	}
        }

        // flag the payments of returns and exchange returns
        if (transaction.getType().is(TransactionSubtype.RETURN) || exchangeReturn) {
        	// Marks payments that hand money back (plain returns and negative exchanges) so later
        	// processing can tell them apart from incoming payments.
        	newPayment.putAdditionalData("returnFlag", Boolean.TRUE);
        }

        //get the time between ticket beginning and paymentData in seconds
        if (transaction.getPayments().isEmpty() && transaction.getRingElapsedTime() > 0) {
            // Before the first payment, ringElapsedTime holds the start time in milliseconds. On
            // the first payment it is replaced with the seconds elapsed since then; for example a
            // start of 1,000,000 ms and now 1,045,000 ms give 45. The isEmpty check stops later
            // payments from converting the value a second time.
            long timeSpentInSeconds = transaction.getRingElapsedTime();
            long timeNow = System.currentTimeMillis();
            long timeSincePaymentInSeconds = (timeNow - timeSpentInSeconds) / 1000;
            transaction.setRingElapsedTime(timeSincePaymentInSeconds);
        }

        //Add paymentData data according to type
        addPaymentData(context, storeTenderConfig, newPayment);
        
        // A void adds a new payment flagged as voiding and marks the payment it cancels as voided;
        // the voided payment stays on the transaction.
        if (Boolean.TRUE.equals(voidFlag)) {
        	newPayment.setVoiding(true);
            PaymentTransaction paymentToVoid = (PaymentTransaction) context.get("paymentToVoid");
            if (paymentToVoid != null) {
            	paymentToVoid.setVoided(true);
            }
        }

        // The payment is added before the promo map check below, so getTotalPaymentsAmount already
        // includes this amount.
        transaction.addPaymentTransaction(newPayment);
        //set the promo map version unless the transaction is a sale with a customer order
        if (!(transaction.getType().is(TransactionSubtype.SALE)) || ((Ticket) transaction).getCustomerOrderIdentification() == null) {
            // If payments total zero after this addition, for example when a void cancels the only
            // earlier payment of the same amount, the version is cleared; otherwise the session's
            // current version is recorded.
            if (DecimalNumber.ZERO.equals(transaction.getTotalPaymentsAmount())) {
                transaction.setPromoMapVersion(null);
            } else {
            	transaction.setPromoMapVersion(operatorSession.getPromoMapVersion());
            }
        }

        String customerDocument = (String) context.get("partyIdentificationNumber");

        if (customerDocument != null) {
            newPayment.putAdditionalData("customerDocument", customerDocument);
        } else {
            // When no party identification is in the context, a single space is stored, so the
            // "customerDocument" key is always present on the payment.
            newPayment.putAdditionalData("customerDocument", " ");
        }
        // Both the new payment and the changed transaction are written back to the context for the
        // rules that run after this one; the rule itself always returns null.
        context.put("newPayment", newPayment);
        context.put("transaction", transaction);
        return null;
    }

    /**
     * Fails when the payment gives change and the tender does not accept it.
     *
     * @param pay the payment amount
     * @param totalBalance the balance of the ticket
     * @param terminalTenderConfig the terminal tender configuration
     */
    protected void validateChange(DecimalNumber pay, DecimalNumber totalBalance, TerminalTenderConfig terminalTenderConfig) {
        // Both values are brought to the same scale before comparing, so a payment of 120 against
        // a balance of 100 counts as giving change, while a payment equal to the balance does not.
        if (pay.newScale().greater(totalBalance.newScale())) {
            // The tender can still be accepted when change is not allowed if its terminal config
            // says so; otherwise the payment is rejected with a business error.
            if (!terminalTenderConfig.isAcceptedIfChangeNotAllowed()) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ACCEPTED_CHANGE_NOT_ALLOWED_TENDER);
            }
        }
    }

    /**
     * Collect data for Payment according to the tender type.
     * @param context the context of the rule
     * @param storeTenderConfig tender
     * @param paymentData type of payment
     */
    protected void addPaymentData(Context context, StoreTenderConfig storeTenderConfig, PaymentTransaction paymentData) {
        // Only the first matching config type is used; a tender config of any other type leaves
        // the payment without tender-specific data.
        if (storeTenderConfig instanceof StoreCashConfig) {
            addCashPaymentTransactionData(context, storeTenderConfig, paymentData);
        } else if (storeTenderConfig instanceof StoreCheckConfig) {
            addCheckPaymentTransactionData(context, paymentData);
        } else if (storeTenderConfig instanceof StoreCardConfig) {
            addCardPaymentTransactionData(context, paymentData);
        } else if (storeTenderConfig instanceof StoreNccConfig) {
            addNCCPaymentTransactionData(context, paymentData);
        } else if ((Object) storeTenderConfig instanceof StoreGiftCardConfig) {
            addGiftCardPaymentTransactionData(context, paymentData);
        }
    }

    /**
     * Validates that the payment to be done for the refund was previously made.
     *
     * @param originalPayments list of payments made before
     * @param context the context of the rule
     * @return always null
     */
    protected PaymentTransaction validateOriginalPayment(List originalPayments, Context context) {
        // paymentData is never assigned, so callers must read results from the context, not from
        // the return value.
        PaymentTransaction paymentData = null;
        TerminalTenderConfig terminal = (TerminalTenderConfig) context.get("terminalTenderConfig");
        DecimalNumber paymentAmount = (DecimalNumber) context.get("paymentAmount");
        Integer installments = (Integer) context.get("cardNumberOfInstallments");
        String cardPaymentPlanVtolCode = (String) context.get("cardPaymentPlanVtolCode");
        Transaction transaction = (Transaction) context.get("transaction");
        StoreTenderConfig storeTenderConfig = (StoreTenderConfig) context.get("tenderConfig");
        // A null or empty list returns at once and leaves the context unchanged.
        if (originalPayments != null && !originalPayments.isEmpty()) {
            Iterator iteratorPayments = originalPayments.iterator();
            boolean paymentExists = false;
            // Stops at the first original payment that matches; later entries are not examined.
            while (iteratorPayments.hasNext() && !paymentExists) {
                PaymentData oldPayment = (PaymentData) iteratorPayments.next();
                DecimalNumber oldPaymentAmount = null;
                // Reset on each pass because the cash branch below may divide it; without the
                // reset, a foreign-currency amount would be divided again for every original
                // payment checked.
                paymentAmount = (DecimalNumber) context.get("paymentAmount");
                if (oldPayment.getAdditionalData().get("originalPaymentSurcharge") != null) {
                	// The original amount is reduced to its net value: first any stored surcharge,
                	// then the payment's own surcharge, then converted by its currency rate. For
                	// example 110 with a surcharge of 10 and a rate of 2 gives (110 − 10) / 2 =
                	// 50.
                	oldPaymentAmount = oldPayment.getAmount().sub(new DecimalNumber((String)oldPayment.getAdditionalData().get("originalPaymentSurcharge")));
                }
                
                if ( oldPayment.getSurcharge() != null ) {
                	if ( oldPaymentAmount != null ) {
                		oldPaymentAmount = oldPaymentAmount.sub(oldPayment.getSurcharge());
                	}else {
                		oldPaymentAmount = oldPayment.getAmount().sub(oldPayment.getSurcharge());
                	}
                }
                
                // A zero rate is skipped to avoid dividing by zero; the amount then stays in local
                // currency.
                if (oldPayment.getAmountCurrency() != null && !oldPayment.getAmountCurrency().equals(DecimalNumber.ZERO)) {
                	if ( oldPaymentAmount != null ) {
                		oldPaymentAmount = oldPaymentAmount.div(oldPayment.getAmountCurrency());
                	}else {
                		oldPaymentAmount = oldPayment.getAmount().div(oldPayment.getAmountCurrency());
                	}
                }
                // With no surcharge and no rate, the original amount is compared as recorded.
                if ( oldPaymentAmount == null ) {
                	oldPaymentAmount = oldPayment.getAmount();
                }
                
                if (storeTenderConfig instanceof StoreCashConfig) {
                	// A foreign-currency cash tender converts the entered amount with the quote
                	// factor, so both sides of the comparison are in the same currency; for
                	// example 100 with a factor of 2 becomes 50.
                	if ( ((StoreCashConfig) storeTenderConfig).isForeignCurrency() ) {
                		paymentAmount = paymentAmount.div(((StoreCashConfig) storeTenderConfig).getForeignCurrencyQuoteFactor());
                	}
                }
                
                // A match needs the same tender id and equal amounts at the common scale; a
                // payment with the right tender but a different amount does not match.
                if (terminal.getTender().getId().equals(oldPayment.getIdTender()) && paymentAmount.newScale().equals(oldPaymentAmount.newScale())) {
                    paymentExists = true;
                    // Exposes the original payment's stored surcharge to later rules, even when it
                    // is null.
                    context.put("originalPaymentSurcharge", oldPayment.getAdditionalData().get("originalPaymentSurcharge"));
                    //the payment is to be done with a payment plan
                    if (cardPaymentPlanVtolCode != null && installments != null) {
                        // The original interest and plan surcharge are only carried over when the
                        // plan code, the number of installments and the transaction currency all
                        // equal the ones stored on the original payment.
                        if (cardPaymentPlanVtolCode.equals(oldPayment.getAdditionalData().get("planId"))
                            && (oldPayment.getAdditionalData().get("installments") != null)
                            && (installments.equals(new Integer((String) oldPayment.getAdditionalData().get("installments"))))
                            && (transaction.getCurrencyCode().equals(oldPayment.getAdditionalData().get("currencyCode")))) {
                            context.put("interestAmount", oldPayment.getSurcharge());
                            // The original stores "planSurcharge" as a String here and it is
                            // converted back to a DecimalNumber for the card helpers, which read
                            // "cardPaymentPlanSurcharge" and "interestAmount" from the context.
                            context.put("cardPaymentPlanSurcharge", new DecimalNumber((String) oldPayment.getAdditionalData().get("planSurcharge")));
                        }
                    }
                    if (oldPayment.getAmountCurrency() != null && !oldPayment.getAmountCurrency().equals(DecimalNumber.ZERO)) {
                    	// Converts the amount back to local currency with the original rate and
                    	// overwrites "paymentAmount"; continuing the example above, 50 × 2 = 100.
                    	// doIt picks up this value after the call.
                    	context.put("paymentAmount", paymentAmount.mul(oldPayment.getAmountCurrency()));
                    }
                }
            }
        }
        return paymentData;
    }


    /**
     * Agregates processing data for credit and debit card.
     *
     * @param context the context of the rule
     * @param cardPayment card payment
     */
    protected void addCardPaymentTransactionData(Context context, PaymentTransaction cardPayment) {
        StoreCardConfig.CardPrefix cardPrefix = (StoreCardConfig.CardPrefix) context.get("cardPrefix");
        // The casts assume the tender is a card: the terminal config must be a TerminalCardConfig
        // and the store config a StoreCardConfig.
        TerminalCardConfig tcc = (TerminalCardConfig) context.get("terminalTenderConfig");
        StoreCardConfig scc = (StoreCardConfig) context.get("tenderConfig");
        Transaction transaction = (Transaction) context.get("transaction");
        OperatorSession session = (OperatorSession) context.get("session");

        // Budgets record no card details, but still get the plan, verification and store fields
        // set below.
        if (transaction.getType().equals(TransactionSubtype.BUDGET)) {
            // do nothing, card is not sent
        } else if (context.get("cardAccount") != null && (String) context.get("customerAccountCreditNumber") == null) {
            cardPayment.putAdditionalData("account", context.getString("cardAccount"));
            cardPayment.putAdditionalData("account_firstname", context.get("cardAccountFirstname"));
            cardPayment.putAdditionalData("account_middleInitial", context.get("cardAccountMiddlename"));
            cardPayment.putAdditionalData("account_lastname", context.get("cardAccountLastname"));
            cardPayment.putAdditionalData("account_suffix", context.get("cardAccountSuffix"));
            cardPayment.putAdditionalData("account_title", context.get("cardAccountTitle"));
            if (null != context.get("cardExpirationDate")) {
                cardPayment.putAdditionalData("expirationdate", DateUtils.FORMATTER_yyMM.format((Date) context.get("cardExpirationDate"))); 
            }
            cardPayment.putAdditionalData("lastdigit", context.get("cardLastDigits"));
            if (cardPrefix != null) {
                // Gift and monedero prefixes are labelled "GiftCard" ahead of the credit/debit
                // test; without a prefix, the "cardIsDebit" flag decides, and a missing flag
                // defaults to "Credit".
                if (cardPrefix.isGiftCard() || cardPrefix.isMonedero()) {
                    cardPayment.putAdditionalData("cardtype", "GiftCard");
                } else {
                    cardPayment.putAdditionalData("cardtype", cardPrefix.isCreditCard() ? "Credit" : "Debit");
                }
                cardPayment.putAdditionalData("prefix", cardPrefix);
            } else {
                cardPayment.putAdditionalData("cardtype", context.getBool("cardIsDebit",
                                                                          false) ? "Debit" : "Credit");
            }
            // On this branch "cardEntryMethod" must be present, since toString is called on it
            // without a null check.
            cardPayment.putAdditionalData("inputType", ((EntryMethodData) context.get("cardEntryMethod")).toString());
        } else {
            //the card belongs to a credit card
            addCreditPaymentTransactionData(context, cardPayment);
        }

        // The credit flag comes only from "cardType" being exactly "CREDIT"; a missing value sets
        // it to false.
        cardPayment.setIsCredit(("CREDIT".equals(context.get("cardType"))));

        String cardPaymentPlanVtolCode = (String) context.get("cardPaymentPlanVtolCode");
        String cardPaymentPlanDescription = (String) context.get("cardPaymentPlanDescription");

        // The same verification method is stored twice: as an Integer under "authorization_type"
        // and as a String under "paymentVerificationMethod" further down.
        cardPayment.putAdditionalData("authorization_type", new Integer(tcc.getPaymentVerificationMethod()));
        cardPayment.putAdditionalData("planId", cardPaymentPlanVtolCode);
        // Gift and monedero cards print "GiftCard" in place of the plan description.
        if ((cardPrefix != null) && (cardPrefix.isGiftCard() || cardPrefix.isMonedero())) {
            cardPayment.putAdditionalData("ad_planPrinterDescriptor", "GiftCard");
        } else {
            cardPayment.putAdditionalData("ad_planPrinterDescriptor", cardPaymentPlanDescription);
        }
        Integer numberOfInstallments = (Integer) context.get("cardNumberOfInstallments");
        cardPayment.putAdditionalData("installments", numberOfInstallments);
        DecimalNumber planSurcharge = (DecimalNumber) context.get("cardPaymentPlanSurcharge");
        cardPayment.putAdditionalData("planSurcharge", planSurcharge);
        DecimalNumber interestAmount = (DecimalNumber) context.get("interestAmount");
        if (interestAmount != null) {
            // Interest, which validateOriginalPayment may take from an original payment, becomes
            // the payment surcharge at the standard scale.
            cardPayment.setSurcharge(interestAmount.newScale());
        }

        cardPayment.putAdditionalData("currencyCode", transaction.getCurrencyCode());
        List cardTracks = (List) context.get("cardTracks");
        // Tracks are stored only when at least two are present; a single track is ignored.
        if (cardTracks != null && cardTracks.size() > 1) {
            cardPayment.putAdditionalData("track1", cardTracks.get(0));
            cardPayment.putAdditionalData("track2", cardTracks.get(1));
        }
        cardPayment.putAdditionalData("storeCode", transaction.getStoreCode());
        cardPayment.putAdditionalData("sellerName", session.getUser().getUserName());
        // Set again only when present, after any value set on the account branch above.
        if (null != context.get("cardLastDigits")) {
            cardPayment.putAdditionalData("lastdigit", context.get("cardLastDigits"));
        }

        //add authorization pinpad response data
        if (null != context.get("cardAuthorizationCode")) {
            // Pinpad authorization, batch and coupon data are stored under their generic names
            // whatever the verification method is.
            cardPayment.putAdditionalData("cardAuthorizationCode", context.get("cardAuthorizationCode"));
        }
        if (null != context.get("cardLotNumber")) {
            cardPayment.putAdditionalData("cardBatchNumber", context.get("cardLotNumber"));
        }
        if (null != context.get("cardCouponNumber")) {
            cardPayment.putAdditionalData("cardReferenceNumber", context.get("cardCouponNumber"));
        }
        //add pinpad data
        if (null != context.get("cardPinpadUnencryptedCardNumber")) {
            cardPayment.putAdditionalData("cardUnencryptedCardNumber", context.get("cardPinpadUnencryptedCardNumber"));
        }

        if (null != context.get("cardPaymentPromoId")) {
            cardPayment.putAdditionalData("promoId", context.get("cardPaymentPromoId"));
        }
        // in all cases add paymentVerificationMethod
        cardPayment.putAdditionalData("paymentVerificationMethod", String.valueOf(tcc.getPaymentVerificationMethod()));

        //add information when the payment mode is offline
        if (OFFLINE == tcc.getPaymentVerificationMethod()) {
            if (null != context.get("cardLotNumber")) {
                cardPayment.putAdditionalData("cardLotNumber", context.get("cardLotNumber"));
            }
            if (null != context.get("cardAuthorizationCode")) {
                cardPayment.putAdditionalData("cardAuthorizationCode", context.get("cardAuthorizationCode"));
            }
            if (null != context.get("cardCouponNumber")) {
                cardPayment.putAdditionalData("cardCouponNumber", context.get("cardCouponNumber"));
            }
        }

        // look for and add the promo payment plan if it was selected.
        addPaymenPlanOrPromoPaymentToTransaction(transaction, cardPaymentPlanVtolCode, numberOfInstallments, transaction.getCurrencyCode(), tcc.getId());

    }

    /**
     * Agregates processing data for gift card.
     *
     * @param context the context of the rule
     * @param cardPayment card payment
     */
    protected void addGiftCardPaymentTransactionData(Context context, PaymentTransaction cardPayment) {
        StoreCardConfig.CardPrefix cardPrefix = (StoreCardConfig.CardPrefix) context.get("cardPrefix");
        // Unlike the card path, the terminal config is not cast to TerminalCardConfig here, so a
        // gift card tender may use any TerminalTenderConfig.
        TerminalTenderConfig tcc = (TerminalTenderConfig) context.get("terminalTenderConfig");
        Transaction transaction = (Transaction) context.get("transaction");
        OperatorSession session = (OperatorSession) context.get("session");

        if (transaction.getType().equals(TransactionSubtype.BUDGET)) {
            // do nothing, card is not send
        } else if (context.get("cardAccount") != null && (String) context.get("customerAccountCreditNumber") == null) {
            cardPayment.putAdditionalData("account", ((String) context.get("cardAccount")).toString());
            cardPayment.putAdditionalData("account_firstname", context.get("cardAccountFirstname"));
            cardPayment.putAdditionalData("account_middleInitial", context.get("cardAccountMiddlename"));
            cardPayment.putAdditionalData("account_lastname", context.get("cardAccountLastname"));
            cardPayment.putAdditionalData("account_suffix", context.get("cardAccountSuffix"));
            cardPayment.putAdditionalData("account_title", context.get("cardAccountTitle"));
            if (null != context.get("cardExpirationDate")) {
                cardPayment.putAdditionalData("expirationdate", DateUtils.FORMATTER_yyMM.format((Date) context
                        .get("cardExpirationDate")));
            }
            cardPayment.putAdditionalData("lastdigit", context.get("cardLastDigits"));
            cardPayment.putAdditionalData("cardtype", cardPrefix.isCreditCard()
                                                      ? "Credit" : "Debit");
            cardPayment.putAdditionalData("inputType", ((EntryMethodData) context.get("cardEntryMethod")).toString());
            cardPayment.putAdditionalData("prefix", cardPrefix);
        } else {
            //the card belongs to a credit card
            addCreditPaymentTransactionData(context, cardPayment);
        }

        // "cardType" must be present, since equals is called on it; the flag is only ever set to
        // true here, never cleared.
        String isCredit = (String) context.get("cardType");
        if (isCredit.equals("CREDIT")) {
            cardPayment.setIsCredit(true);
        }

        String cardPaymentPlanVtolCode = (String) context.get("cardPaymentPlanVtolCode");
        String cardPaymentPlanDescription = (String) context.get("cardPaymentPlanDescription");

        cardPayment.putAdditionalData("authorization_type", new Integer(tcc.getPaymentVerificationMethod()));
        cardPayment.putAdditionalData("planId", cardPaymentPlanVtolCode);
        cardPayment.putAdditionalData("ad_planPrinterDescriptor", cardPaymentPlanDescription);
        Integer numberOfInstallments = (Integer) context.get("cardNumberOfInstallments");
        // A missing installment count defaults to 1, both for the stored value and for the plan
        // lookup below.
        if (numberOfInstallments == null) {
            numberOfInstallments = new Integer(1);
        }
        cardPayment.putAdditionalData("installments", numberOfInstallments);
        DecimalNumber planSurcharge = (DecimalNumber) context.get("cardPaymentPlanSurcharge");
        cardPayment.putAdditionalData("planSurcharge", planSurcharge);
        DecimalNumber interestAmount = (DecimalNumber) context.get("interestAmount");
        if (interestAmount != null) {
            // Unlike the card path, the interest is stored at its incoming scale.
            cardPayment.setSurcharge(interestAmount);
        }
        cardPayment.putAdditionalData("currencyCode", transaction.getCurrencyCode());
        List cardTracks = (List) context.get("cardTracks");
        if (cardTracks != null && cardTracks.size() > 1) {
            cardPayment.putAdditionalData("track1", cardTracks.get(0));
            cardPayment.putAdditionalData("track2", cardTracks.get(1));
        }
        cardPayment.putAdditionalData("storeCode", transaction.getStoreCode());
        cardPayment.putAdditionalData("sellerName", session.getUser().getUserName());

        // look for and add the promo payment plan if it was selected.
        addPaymenPlanOrPromoPaymentToTransaction(transaction, cardPaymentPlanVtolCode, numberOfInstallments, transaction.getCurrencyCode(), tcc.getId());
    }

    /**
     * add the promo payment plan or payment plan selected to our transaction
     *
     * @param transaction the transaction
     * @param cardPaymentPlanVtolCode VTOL code representation of the payment plan
     * @param numberOfInstallments number of installments
     * @param paymentCurrencyCode currency code of the payment transaction
     * @param tccId terminal card configuration ID
     */

    protected void addPaymenPlanOrPromoPaymentToTransaction(Transaction transaction, String cardPaymentPlanVtolCode, Integer numberOfInstallments, String paymentCurrencyCode, Integer tccId) {
        // A configured plan with a matching installment count takes priority; promo benefits are
        // searched only when none is found.
        TerminalCardConfig.PaymentPlanInstallments paymentPlanInstallments = findPaymentPlanInstallaments(transaction, cardPaymentPlanVtolCode, numberOfInstallments, paymentCurrencyCode, tccId);

        if (paymentPlanInstallments != null) {
            List paymentsPlan = (List) transaction.get("paymentPlanSelected");
            if (paymentsPlan == null) {
                // The list is created on first use and kept on the transaction, so each card
                // payment with a plan appends one more entry.
                paymentsPlan = new ArrayList();
            }
            // Only the selected installment entry is attached to a copy of the plan, so the
            // configured plan's own list of installments is left unchanged.
            TerminalCardConfig.PaymentPlan newPaymentPlan = copyPaymentPlan(paymentPlanInstallments.getPaymentPlan());
            newPaymentPlan.getInstallments().add(paymentPlanInstallments);
            paymentsPlan.add(newPaymentPlan);
            transaction.set("paymentPlanSelected", paymentsPlan);
        } else {
            // Look for and add the promo payment plan if it was selected.

            IBenefit benefit = findPromoPaymentPlan(transaction, cardPaymentPlanVtolCode);

            List promoPaymentsPlan = (List) transaction.get("promoPaymentPlanSelected");
            if (promoPaymentsPlan == null) {
                promoPaymentsPlan = new ArrayList();
            }

            // Nothing is stored when no promo benefit matches the plan code, so an empty list is
            // never set on the transaction.
            if (benefit != null) {
                promoPaymentsPlan.add(benefit);
                transaction.set("promoPaymentPlanSelected", promoPaymentsPlan);
            }
        }
    }

    /**
     * Agregates processing data for generic credit card.
     *
     * @param context the context of the rule
     * @param cardPayment card payment
     */
    protected void addCreditPaymentTransactionData(Context context, PaymentTransaction cardPayment) {
    	StoreCardConfig.CardPrefix cardPrefix = (StoreCardConfig.CardPrefix) context.get("cardPrefix");
        TerminalCardConfig tcc = (TerminalCardConfig) context.get("terminalTenderConfig");
        Transaction transaction = (Transaction) context.get("transaction");
        OperatorSession session = (OperatorSession) context.get("session");

        // The card account wins over the customer credit account number; with neither present, the
        // stored account is whatever getString returns for a missing key.
        if (context.get("cardAccount") != null) {
            cardPayment.putAdditionalData("account", context.getString("cardAccount"));
        } else {
            cardPayment.putAdditionalData("account", context.getString("customerAccountCreditNumber"));
        }
        cardPayment.putAdditionalData("cardtype", "Credit");
        // Unlike the card and gift card branches, a missing entry method is allowed here and
        // simply leaves "inputType" unset.
        if (null != context.get("cardEntryMethod")) {
        	cardPayment.putAdditionalData("inputType", ((EntryMethodData) context.get("cardEntryMethod")).toString());
        }

        String cardPaymentPlanVtolCode = (String) context.get("cardPaymentPlanVtolCode");
        String cardPaymentPlanDescription = (String) context.get("cardPaymentPlanDescription");
        cardPayment.putAdditionalData("planId", cardPaymentPlanVtolCode);
        cardPayment.putAdditionalData("ad_planPrinterDescriptor", cardPaymentPlanDescription);
        Integer numberOfInstallments = (Integer) context.get("cardNumberOfInstallments");
        cardPayment.putAdditionalData("installments", numberOfInstallments);
        DecimalNumber planSurcharge = (DecimalNumber) context.get("cardPaymentPlanSurcharge");
        cardPayment.putAdditionalData("planSurcharge", planSurcharge);
        DecimalNumber interestAmount = (DecimalNumber) context.get("interestAmount");
        if (interestAmount != null) {
            cardPayment.setSurcharge(interestAmount);
        }

        cardPayment.putAdditionalData("prefix", cardPrefix);
        List cardTracks = (List) context.get("cardTracks");
        if (cardTracks != null && cardTracks.size() > 1) {
            cardPayment.putAdditionalData("track1", cardTracks.get(0));
            cardPayment.putAdditionalData("track2", cardTracks.get(1));
        }
        // The terminal config must be a TerminalCardConfig here too, because this method is
        // reached from the gift card helper as well as the card helper.
        cardPayment.putAdditionalData("authorization_type", new Integer(tcc.getPaymentVerificationMethod()));
        cardPayment.putAdditionalData("storeCode", transaction.getStoreCode());
        cardPayment.putAdditionalData("sellerName", session.getUser().getUserName());

        // the plan is added by the card or gift card caller, once, after this data.
    }

    /**
     * Agregates processing data for check.
     *
     * @param context the context of the rule
     * @param check check payment
     */
    protected void addCheckPaymentTransactionData(Context context, PaymentTransaction check) {
        String bankAccount = (String) context.get("checkAccountNumber");
        String bankCode = (String) context.get("checkBank");
        String checkNumber = (String) context.get("checkNumber");
        Date emissionDate = (Date) context.get("checkEmissionDate");
        Date paymentDate = (Date) context.get("checkPaymentDate");
        String authorizationCode = (String) context.get("checkAuthorizationCode");
        String identificationNumber = (String) context.get("checkIdentificationNumber");
        String phoneNumber = (String) context.get("checkPhoneNumber");

        // Every check field is stored even when absent, so the keys exist with null values.
        check.putAdditionalData("bankcode", bankCode);
        check.putAdditionalData("checkNumber", checkNumber);
        check.putAdditionalData("checkEmissionDate", emissionDate);
        check.putAdditionalData("checkPaymentDate", paymentDate);
        check.putAdditionalData("checkAuthorizationCode", authorizationCode);
        check.putAdditionalData("checkIdentificationNumber", identificationNumber);
        check.putAdditionalData("checkPhoneNumber", phoneNumber);

        Object checkEntryMethod = context.get("checkEntryMethod");
        if (checkEntryMethod != null) {

            // The entry method may arrive as EntryMethodData or as a plain String; any other type
            // leaves "inputType" unset.
            if (checkEntryMethod instanceof EntryMethodData) {
                EntryMethodData checkEntryMethodData = (EntryMethodData) checkEntryMethod;
                check.putAdditionalData("inputType", checkEntryMethodData.toString());
            } else if (checkEntryMethod instanceof String) {
                check.putAdditionalData("inputType", (String) checkEntryMethod);
            }
        }

        // The account number is set on the payment itself rather than in its additional data.
        check.setAccount(bankAccount);

    }


    /**
     * Agregates processing data for cash.
     *
     * @param context the context of the rule
     * @param tenderConfig tender type
     * @param cashPayment cash payment
     */
    protected void addCashPaymentTransactionData(Context context, StoreTenderConfig tenderConfig, PaymentTransaction cashPayment) {
    	// Only called for StoreCashConfig tenders, so the cast below holds. The quote factor
    	// becomes the payment's currency rate, and validateOriginalPayment later divides by it
    	// when this payment is refunded.
    	DecimalNumber foreignAmount = (DecimalNumber) context.get("foreignAmount");
        cashPayment.setForeignAmount(foreignAmount);
        cashPayment.setAmountCurrency(((StoreCashConfig) tenderConfig).getForeignCurrencyQuoteFactor());
    }


    /**
     * Agregates processing data for NCC.
     *
     * @param context the context of the rule
     * @param paymentData NCC payment
     */
    protected void addNCCPaymentTransactionData(Context context, PaymentTransaction paymentData) {
        Ticket transaction = (Ticket) context.get("transaction");
        boolean exchangeReturn = ((transaction.getType().is(TransactionSubtype.EXCHANGE)
        		|| transaction.getType().is(TransactionSubtype.MANUAL_EXCHANGE)) && transaction.getTotal().less(DecimalNumber.ZERO));

        // NCC details are recorded only for outgoing use: budgets, returns, negative exchanges and
        // contingency tickets skip them entirely.
        if (!transaction.getType().equals(TransactionSubtype.BUDGET) && !exchangeReturn && !isReturnTransaction(transaction.getType())
                && !transaction.getContigencyFlag()) {
            // Expiration dates are written as text in year-month-day form.
            SimpleDateFormat dt = new SimpleDateFormat("yyyy-MM-dd");
            NccData nccData = (NccData) context.get("nccData");

            // The remaining note value is its total minus the ticket balance, floored at zero
            // below. For example a note of 150 on a balance of 100 leaves "50", while a note of 80
            // gives −20 and stores "0".
            DecimalNumber balance = (nccData.getTotalValue()).sub(transaction.getTotalBalance());
            paymentData.putAdditionalData("storeCode", nccData.getOriginalStore());
            paymentData.putAdditionalData("nccbillNumber", nccData.getSerie());
            if (null != nccData.getDtValidate()) {
                paymentData.putAdditionalData("nccExpirationDate", dt.format(nccData.getDtValidate()));
            }
            paymentData.putAdditionalData("erpNccNumber", nccData.getNumber().toString());
            paymentData.putAdditionalData("nccAmountOfBill", nccData.getTotalValue().toString());
            if (balance.greaterOrEqual(DecimalNumber.ZERO)) {
                paymentData.putAdditionalData("nccBalance", balance.toString());
            } else {
                paymentData.putAdditionalData("nccBalance", DecimalNumber.ZERO.toString());
            }
        }
    }

    /**
     * Returns the payment plan with installments
     *
     * @param transaction transaction
     * @param cardPaymentPlanVtolCode VTOL code representation of the payment plan
     * @param numberOfInstallments Number of installments
     * @param paymentCurrencyCode Currency code of the payment transaction
     * @param tccId Terminal card configuration ID
     * @return the payment plan
     */
    protected TerminalCardConfig.PaymentPlanInstallments findPaymentPlanInstallaments(Transaction transaction, String cardPaymentPlanVtolCode, Integer numberOfInstallments,
                                                                   String paymentCurrencyCode, Integer tccId) {
        TerminalCardConfig.PaymentPlanInstallments paymentPlanInstallments = null;

        List configuredPaymentPlans = transaction.getConfiguredPaymentPlans();

        // A null or empty list returns null, which makes the caller fall back to promo plans.
        if (configuredPaymentPlans != null && !configuredPaymentPlans.isEmpty()) {
            Iterator iteratorPaymentPlan = configuredPaymentPlans.iterator();
            // The outer loop stops at the first plan that yields an installment entry; within that
            // plan, if several entries share the count, the last one wins.
            while (iteratorPaymentPlan.hasNext() && paymentPlanInstallments == null) {
                TerminalCardConfig.PaymentPlan paymentPlanAux = (TerminalCardConfig.PaymentPlan) iteratorPaymentPlan.next();
                // A plan matches on the terminal config id and the plan code; a plan with no
                // currency matches any payment currency.
                if ((paymentPlanAux.getTerminalTenderConfiguration().getId().equals(tccId))
                    && (paymentPlanAux.getVtolCode().equals(cardPaymentPlanVtolCode))) {
                    if (paymentPlanAux.getCurrency() == null || paymentPlanAux.getCurrency().equals(paymentCurrencyCode)) {
                        Iterator iteratorAux = paymentPlanAux.getInstallments().iterator();
                        while (iteratorAux.hasNext()) {
                            TerminalCardConfig.PaymentPlanInstallments installments = (TerminalCardConfig.PaymentPlanInstallments) iteratorAux.next();
                            if (installments.getInstallments().equals(numberOfInstallments)) {
                                paymentPlanInstallments = installments;
                            }
                        }
                    }
                }
            }
        }
        return paymentPlanInstallments;
    }

    /**
     * Create a copy of payment plan without installments
     *
     * @param paymentPlan original payment plan
     * @return a copy of the payment plan without installments
     */
    protected TerminalCardConfig.PaymentPlan copyPaymentPlan(TerminalCardConfig.PaymentPlan paymentPlan) {
        // Copies each plan field but gives the copy a new empty installment list; the terminal
        // configuration object is shared, not duplicated.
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
     * Return the promo payment plan.
     *
     * @param transaction the transaction
     * @param cardPaymentPlanVtolCode the VTOL code representation of the payment plan
     * @return the promo payment plan or null if it was not found.
     */
    protected IBenefit findPromoPaymentPlan(Transaction transaction, String cardPaymentPlanVtolCode) {
        IBenefit benefit = null;
        IAttribute planIdAttr = null;

        // Returns the first benefit whose "planId" attribute equals the plan code. A
        // PromoClientException ends the search, and because the loop only runs while no benefit
        // has been found, the result is then null.
        if (transaction.getPromoPaymentPlans() != null && !transaction.getPromoPaymentPlans().isEmpty()) {
            Iterator iterator = transaction.getPromoPaymentPlans().iterator();
            try {
                while (iterator.hasNext() && benefit == null) {
                    IBenefit benefitAux = (IBenefit) iterator.next();
                    planIdAttr = benefitAux.getAttributeValueByName("planId");
                    if (planIdAttr.getValue().equals(cardPaymentPlanVtolCode)) {
                        benefit = benefitAux;
                    }
                }
            } catch (PromoClientException ex) {

            }
        }
        return benefit;
    }

    /**
     * return true if transaction shall be a return.
     * @param transactionSubType the transaction subtype
     * @return true if the subtype is a return
     */
    protected boolean isReturnTransaction(TransactionSubtype transactionSubType) {
        // Used by doIt and addNCCPaymentTransactionData, so a subclass that widens this test
        // changes both the change check and the NCC skip.
        return transactionSubType.is(TransactionSubtype.RETURN);
    }


    /**
     * return true if the transaction shall be a sale.
     * @param transactionSubType the transaction subtype
     * @return true if the subtype is a sale
     */
    protected boolean isSaleTransaction(TransactionSubtype transactionSubType) {
        // Only doIt uses this, to decide whether a payment is checked for change.
        return transactionSubType.is(TransactionSubtype.SALE);
    }


    /**
     * Create a new payment transaction.
     *
     * @return new PaymentTransaction
     */
    protected PaymentTransaction createPayment() {
        // Subclasses can override this to return a specialised payment; doIt sets its tender and
        // amount right after creating it.
        return new PaymentTransaction();
    }
}
