/*
 * Adds a monedero redemption payment. The card or account is read from one of several input
 * sources, validated, and redeemed through a store message exchange, then recorded with its
 * response data. Return tickets skip the reading and only run the return validation. When the
 * store uses Dilisa NIP2, finishPayment saves the session and throws a confirmation-required
 * exception. A later call with cardPaymentConfirmMessage set then takes the early exit in
 * doitTransacted and only saves the session again. The steps pass data through Context keys such
 * as account, valeMonto, accountType, responseMessage and reversePayment.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.ConfirmCardPaymentRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/***
 * Adds a monedero (wallet) redemption payment to the current transaction.
 */
public class AddRedemptionMonederoLiverpoolOperation extends AddSimplePaymentOperation {

    protected Rule processValeMonederoPaymentMessageRule;
    protected Rule sendMessageVtolStoreRule;
    protected Rule generateValeMonederoPaymentMessageRule;
    protected Rule validateValeMonederoAccountRule;
    protected Rule getCardPrefixRule;
    protected Rule validateCardTypeRule;
    protected Rule readMsrMessageRule;
    protected Rule readScannerMessageRule;
    protected Rule readPinpadMessageRule;
    protected Rule readKeyboardMessageRule;
	protected Rule readWebMessageRule;
    protected Rule confirmDigitsMonederoRule;
    protected Rule validateDilisaRule;
    protected Rule generateValeRule;
    protected Rule validateCardSuburbiaRule;
    protected Rule evaluateQPSpaymentRule;
    protected Rule validateTransferWalletRule;
    protected Rule evaluateNIPDilisaRule;
    protected Rule validateReturnValeMonederoRule;
    protected Rule validateValeMonederoAccountSBBRule;
    protected Rule validateMonederoPaymentKioscoRule;
    protected Rule validateRedemptionPocketRule;




    /**
     * {@inheritDoc}
     */
    @Override
    protected Object doitTransacted(Context context) {
        // Calls the base class's initPayment directly, not this class's override, so the session
        // and transaction are loaded before storeOptions is read.
        super.initPayment(context);
        boolean confirmPayment = context.getBool("cardPaymentConfirmMessage", false);
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        boolean useNip2 = storeOptions.isDilisaNip2();

        // This is the confirmation pass of the NIP2 flow: the payment is not read or sent again,
        // and only the base finish, which saves the operator session, runs.
        if (useNip2 && confirmPayment) {
            super.finishPayment(context);
            return null;
        }

        // The full flow calls this class's initPayment through dynamic dispatch, so on this path
        // the base initialization steps run a second time.
        return super.doitTransacted(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void initPayment(Context context) {
        super.initPayment(context);
        // Marks the card type as monedero and names this class as the running operation before
        // validation and payment rules run.
        context.put("cardPaymentCardType", "monedero");
        context.put("thisOperation", AddRedemptionMonederoLiverpoolOperation.class.getName());
    }

    @Override
    protected void addPayment(Context context) {
        TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
        // Every step up to the QPS evaluation runs only for non-return tickets. A return ticket
        // only runs validateReturnValeMonederoRule before the payment is added.
        if (!ticketLiverpool.getType().is(TransactionSubtypeLiverpool.RETURN)) {
            context.put("validateLpcMonedero", Boolean.TRUE);
            this.validateMonederoPaymentKioscoRule.execute(context);
            // Each reader rule is given the chance to take the account from its own input source,
            // in the order web, keyboard, pinpad, MSR, scanner, before the card prefix is derived.
            this.readWebMessageRule.execute(context);
            this.readKeyboardMessageRule.execute(context);
            this.readPinpadMessageRule.execute(context);
            this.readMsrMessageRule.execute(context);
            this.readScannerMessageRule.execute(context);
            this.getCardPrefixRule.execute(context);
            this.validateCardSuburbiaRule.execute(context);
            this.validateRedemptionPocketRule.execute(context);
            ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
            // A terminal counts as a Suburbia kiosk only if it is both a Suburbia terminal and a
            // kiosk terminal. Such terminals skip the card type and Dilisa checks.
            boolean isKioscoSuburbia = Util.isSuburbiaTerminal(context, terminalDao) && Util.isKioskoTerminal(context, terminalDao);
            if (!isKioscoSuburbia) {
                this.validateCardTypeRule.execute(context);
                // BcAdditionalDataRequiredException propagates unchanged. A business error with
                // code 11096 propagates only when entryMethod is set and is not the scanner. Other
                // business codes, code 11096 from the scanner or with no entry method, and any
                // other exception are absorbed, so the payment continues.
                try {
                    context.put("isValidateAccountMonedero", Boolean.TRUE);
                    this.validateDilisaRule.execute(context);
                } catch (BcAdditionalDataRequiredException e) {
                    throw e;
                } catch (BcBusinessException bcE) {
                    if (bcE.getCode() == 11096) {
                        EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");
                        if ((bcE.getCode() == 11096) && (inputType != null && !inputType.is(EntryMethodData.SCNR))) {
                            throw bcE;
                        }
                    }
                } catch (Exception e) {
                    logger.debug("No se ingreso dilisa");
                }
            }

            this.confirmDigitsMonederoRule.execute(context);
            // Suburbia kiosks validate the account with the SBB rule. Every other terminal uses
            // the standard rule and marks the monedero as valid in the context.
            if (Util.isSuburbiaTerminal(context, terminalDao) && Util.isKioskoTerminal(context, terminalDao)) {
                this.validateValeMonederoAccountSBBRule.execute(context);
            } else {
                this.validateValeMonederoAccountRule.execute(context);
                context.put("isMonederoValido", Boolean.TRUE);
            }
            context.getBoolean("isMonederoValido", Boolean.FALSE);
            this.validateTransferWalletRule.execute(context);
            sendMessageRedemption(context);
            // A vale is generated only when the redemption left a valeVuelto value in the context.
            if (null != (context.get("valeVuelto"))) {
                this.generateValeRule.execute(context);
            }
            this.evaluateQPSpaymentRule.execute(context);

        } else {
            //validate return ticket wallet cash redemption
            this.validateReturnValeMonederoRule.execute(context);
        }

        // The payment is recorded by the base addPaymentRule only after redemption succeeds. Its
        // response data is then copied onto the new payment.
        super.addPayment(context);
        putAdditionalDataRedemption(context);
    }



    /** Adds the payment of a monedero already charged, without reading and charging it again. */
    protected void addChargedPayment(Context context) {
        super.addPayment(context);
    }

    /**
     * Builds and sends the redemption message. If sending fails with any exception and valeMonto
     * is set while accountType is not the Integer VALE, paymentAmount becomes valeMonto. Otherwise
     * a no-response message is put in place and processed.
     */
    protected void sendMessageRedemption(Context context) {
        this.generateValeMonederoPaymentMessageRule.execute(context);
        try {

            this.sendMessageVtolStoreRule.execute(context);
        } catch (Exception ex) {
            if ((context.get("valeMonto") != null)
                    && (context.get("accountType") == null
                    || !(context.get("accountType") instanceof Integer)
                    || !((Integer) context.get("accountType")).equals(ConstantsLiverpool.AccountType.VALE)) ) {
                context.put("paymentAmount", context.get("valeMonto"));
            } else {
                context.put("vtolStoreResponse", ProcessMessageAbstractRule.getNoResponseMessage());
                this.processValeMonederoPaymentMessageRule.execute(context);

            }
        }


        // The reply is processed after either outcome of the send. This processing can set
        // reversePayment.
        this.processValeMonederoPaymentMessageRule.execute(context);
        //Reverso
        if (context.getBool("reversePayment", false)) {
            // A reversal regenerates and resends the message, logging and ignoring any send
            // failure. The payment is then always aborted with CICS_ERROR_RESPONSE, whose
            // arguments are the integer 1 and the response message.
            generateValeMonederoPaymentMessageRule.execute(context);
            try {
                sendMessageVtolStoreRule.execute(context);
            } catch (Exception ex) {
                logger.debug(ex, ex);
            }
            ArrayList resp = new ArrayList();
            resp.add(new Integer(1));
            // Falls back to the localized CICS error text when no response message was set, so the
            // exception always carries a message.
            if (context.get("responseMessage") == null) {
                context.put("responseMessage", Messages.get("warning.CICS_ERROR_MESSAGE"));
            }
            resp.add(context.get("responseMessage"));
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
        }
    }


    /**
     * Needs newPayment in the context, since the payment is dereferenced without a check. Values
     * are copied as found, so absent context keys are stored as null, except the authorization
     * code, which is added only when present.
     */
    protected void putAdditionalDataRedemption(Context context) {
        PaymentTransaction payment = (PaymentTransaction) context.get("newPayment");
        // Get the authorization code and put it into the additional data

        String aut = (String) context.get("authorizationCode");

        if (aut != null) {
            payment.putAdditionalData("authorization_code", aut);
        }

        // Mark a not secure redemption account

        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

        // When the store marks accounts as not secure, both the payment and a TicketLiverpool
        // transaction are flagged.
        if (storeOptions.isNotSecureAccount()) {
            payment.putAdditionalData("notSecureAccount", Boolean.TRUE);
            Transaction transaction = (Transaction) context.get("transaction");
            if (transaction != null && transaction instanceof TicketLiverpool) {
                ((TicketLiverpool) transaction).setNotSecureAccout(true);
            }
        }

        payment.putAdditionalData("promo_balance", context.get("promoBalance"));
        payment.putAdditionalData("old_balance", context.get("oldBalance"));
        payment.putAdditionalData("actual_balance", context.get("actualBalance"));
        payment.putAdditionalData("refund_balance", context.get("refundBalance"));
        payment.putAdditionalData("responseMessage", context.get("responseMessage"));
        payment.putAdditionalData("response_code", context.get("responseCode"));
        payment.putAdditionalData("account", context.get("account"));
        // accountVale, when present, overwrites the account entry just written. formaDePagoCDP
        // below still takes the plain account value.
        if (context.get("accountVale") != null)
            payment.putAdditionalData("account", context.get("accountVale"));
        payment.putAdditionalData("adAmountPromotion", context.get("montoPromocion"));
        payment.putAdditionalData("adAmountMonedero", context.get("montoMonedero"));
        payment.putAdditionalData("adAmountRefund", context.get("montoDev"));
        payment.putAdditionalData("ad_isEmployeeLpc", context.get("isEmployeeLPC"));
        payment.putAdditionalData("ad_isValeUniforme", context.get("isValeUniforme"));
        payment.putAdditionalData("accountType", context.get("accountType"));
        payment.putAdditionalData("accountTypeMonedero", context.get("accountTypeMonedero"));
        payment.putAdditionalData("ad_card_entry_method", context.get("cardEntryMethod"));
        payment.putAdditionalData("ad_valeVuelto", context.get("valeVuelto"));
        payment.putAdditionalData("ad_isVale", context.get("isVale"));
        payment.putAdditionalData("ad_valeMonto", context.get("valeMonto"));
        payment.putAdditionalData("ad_valeNumero", context.get("valeNumero"));
        payment.putAdditionalData("ad_valeCodigo", context.get("valeCodigo"));
        payment.putAdditionalData("entryMethod", context.get("entryMethod"));
        payment.putAdditionalData("ad_InputDto", context.get("cardPaymentResponseDto"));
        payment.putAdditionalData("ad_mascara_vale", context.get("mascaraVale"));
        payment.putAdditionalData("formaDePagoCDP", context.get("account"));


    }



    /**
     * Sends only when a vtolStoreMessage was generated. A business error is replaced by the
     * no-response message, so the response rule that follows still has input. Other exceptions
     * propagate.
     */
    protected void sendMessage(Context context) {
        if (context.get("vtolStoreMessage") != null) {
            try {
                this.sendMessageVtolStoreRule.execute(context);
            } catch (BcBusinessException e) {
                context.put("vtolStoreResponse", ProcessMessageAbstractRule.getNoResponseMessage());
            } // end try - catch

        } // end if

    }

    @Override
    protected void finishPayment(Context context) {
        // The session is saved before the NIP2 exception, so the state reached so far is kept when
        // the operation stops here.
        saveOperatorSessionRule.execute(context);
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        boolean useNip2 = storeOptions.isDilisaNip2();
        if (useNip2) {
            //Enviar excepcion ConfirmCardPaymentRequiredException
            throw new ConfirmCardPaymentRequiredException(context);
        }

    }


}
