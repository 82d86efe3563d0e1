package com.norvimex.bridge.liverpool.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.transactions.FinishTransactionOperation;
import com.norvimex.bridge.bcore.business.remote.IRemoteServicesProvider;
import com.norvimex.bridge.bcore.business.remote.RemoteServiceProviderKey;
import com.norvimex.bridge.bcore.business.remote.RemoteServices;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.services.RecoverCustomerOrderService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.HipotecaVerdeConfig;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import java.util.Iterator;
import java.util.List;

/**
 * Adds Liverpool-specific payment reversal, wallet refund, gifts plan, CDI, phone recharge and
 * account payment steps to finishing a transaction.
 */
public class FinishTransactionLiverpoolOperation extends FinishTransactionOperation {

    /*
     * Rules related to vale promotional
     */

    protected Rule generateValeMonederoPaymentMessageRule;
    protected Rule processValeMonederoPaymentMessageRule;
    protected Rule generateDataRefundMonederoRule;
    protected Rule validateValeMonederoAccountRule;
    protected Rule generateValeRule;
    protected Rule getCardPrefixRule;
    protected Rule validateCardTypeRule;
    protected Rule readMsrMessageRule;
    protected Rule generateValeMonederoReverseMessageRule;

    /*
     * Rules related to card payment messages
     */

    protected Rule generateDILISAmessageRule;
    protected Rule generateLPCmessageRule;
    protected Rule generateTarjetaExternaMessageRule;

    /*
     * Rules related to sale gifts plan or CDI plan
     */

    protected Rule generateGiftsPlanConfirmationMessageRule;
    protected Rule processElectronicGiftConfirmationMessageRule;
    protected Rule processDILISAResponseRule;
    protected Rule generatePagosLiverpoolMessageRule;
    protected Rule contactEICModuleRule;
    protected Rule validateListaEuropeaRule;
    protected Rule readPinpadMessageRule;
    protected Rule addGiftsPlanInformationRule;
    protected Rule readScannerMessageRule;
    protected Rule validateDilisaRule;
    protected Rule processCancelVtolStoreResponse;
    protected Rule generateCDIPlanConfirmationMessageRule;

    protected Rule processItemsGiftsPlanRule;

    /*
     * Rules related to recharge phone procedure
     */

    protected Rule dataRequestTiempoAireRule;
    protected Rule generateRechargePhoneMessageRule;
    protected Rule processRechargePhoneMessageRule;

    /*
     * Rules related to autoselection procedure
     */

    protected Rule processAutomaticSelectionRule;

    /*
     * Rules related with automatic data reading
     */

    protected Rule readKeyboardMessageRule;


    protected Rule validateGiftBeneficiaryRule;
    protected Rule validateCardSuburbiaRule;

    protected Rule validateAccountWalletRule;

    protected Rule validateTransferWalletRule;

    protected Rule processResponseConsultaSaldoRule;


    /**
     * Reverses each card payment on the ticket whose tender is DILISA, Suburbia, LPC or card;
     * other tenders are left untouched, and an empty or missing payment list does nothing.
     */
    private void cancelaPagos(Context context, TicketLiverpool ticket) {
        if (ticket.getPayments() == null || ticket.getPayments().size() <= 0) {
            return;
        }

        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        Iterator iPayments = ticket.getPayments().iterator();
        HipotecaVerdeConfig hipotecaVerdeConfig = storeOptions.getHipotecaVerdeConfig();

        while (iPayments.hasNext()) {
            PaymentTransactionLiverpool payment =
                    (PaymentTransactionLiverpool) iPayments.next();
            TerminalTenderConfigLiverpool t = (TerminalTenderConfigLiverpool) payment.getTender();
            int gsa = t.getGsaId();

            boolean isPaymentHV = false;
            /**
             * Verifica si el pago es con hipoteca verde
             */
            if (payment.getAdditionalData("originalAuthorization") != null) {
                String accountPayment = (String) payment.getAdditionalData("account");

                if (accountPayment != null) {
                    if (hipotecaVerdeConfig.getHipotecaVerdeMonedero() != null &&
                            accountPayment.equals(hipotecaVerdeConfig.getHipotecaVerdeMonedero())) {
                        isPaymentHV = true;
                    }

                    if (hipotecaVerdeConfig.getHipotecaVerdeCertificado() != null &&
                            accountPayment.equals(hipotecaVerdeConfig.getHipotecaVerdeCertificado())) {
                        isPaymentHV = true;
                    }
                }
            }

            ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);

            // Type Mall or Suburbia Kiosko
            if (Util.isKioskoTerminal(context, terminalDAO)) {
                // Asignamos el gsa para el reverso
                if (gsa == ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA_KIOSKO.intValue()) {
                    gsa = ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA;
                }
            }

            // DILISA payments flagged as green-mortgage (HV) payments are left out of the
            // reversal, while every other listed tender is reversed regardless of the HV flag.
            if ((gsa == ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.intValue() && !isPaymentHV)
                    || gsa == ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA
                    .intValue()
                    || gsa == ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA
                    .intValue()
                    || gsa == ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.intValue()
                    || gsa == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue()) {

                InputMessageLiverpoolDTO cardPayment = new InputMessageLiverpoolDTO();
                cardPayment.setAccount((String) payment.getAdditionalData("account"));
                context.put("cardPaymentResponseDto", cardPayment);

                logger.error("RET-409 voy a aplicar reverso 4");

                // Parametros para utilzar el Reverso
                context.put("cardPaymentNormalReverse", Boolean.TRUE);
                context.put("paymentAmount", payment.getAmount());
                context.put("authorizationCode",
                        payment.getAdditionalData("originalAuthorization"));
                if (gsa == ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA.intValue()
                        || gsa == ConstantsLiverpoolModel.TenderConstants.DILISA_SUBURBIA_TENDER_GSA
                        .intValue()) {
                    generateDILISAmessageRule.execute(context);
                } else if (gsa == ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA.intValue()
                        || gsa == ConstantsLiverpoolModel.TenderConstants.BANCARIA_PROPIA_SUBURBIA_TENDER_GSA
                        .intValue()) {
                    generateLPCmessageRule.execute(context);
                }

                boolean isKeyed = isKeyedCard(payment);

                // Condiciones para generar un reverso de la tarjeta
                // tecleada
                if (payment.isEglobalCard()
                        && gsa == ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA.intValue()
                        && isKeyed && storeOptions.isTecleaDebito() && storeOptions.isTecleaTarjeta()) {

                    cardPayment = new InputMessageLiverpoolDTO();
                    cardPayment.setAccount((String) payment.getAdditionalData("account"));
                    // The installments data must be a numeric string, since new Integer throws on
                    // null or non-numeric text.
                    cardPayment.setInstallments(new Integer((String) payment
                            .getAdditionalData("installments")));
                    String plan = (String) payment.getAdditionalData("planId");
                    if (plan != null && plan.equals("009")) {
                        plan = "400";
                    }
                    cardPayment.setPlan(plan);
                    // This replaces the account-only DTO stored above, so the external card rule
                    // sees the installments and plan as well.
                    context.put("cardPaymentResponseDto", cardPayment);
                    generateTarjetaExternaMessageRule.execute(context);
                }

                // The previous response is cleared first so a response left from an earlier
                // payment in this loop is never processed as this payment's cancel response.
                context.remove("vtolStoreResponse");
                sendMessageVtol(context, true);

                if (context.get("vtolStoreResponse") != null) {
                    processCancelVtolStoreResponse.execute(context);
                    context.remove("vtolStoreResponse");
                }
                // Guardamos el authorization code para poder mostrarlo en la
                // salida del reverso y de esta manera pueda mostrarse en el
                // comprobante del reverso

                payment.putAdditionalData("authorization_code", context.get("authorizationCode"));
            }
        }
    }

    /**
     * Runs the refund-to-wallet payment: reads the input devices for non-employee transactions,
     * validates the account, sends the payment, and can reverse it and issue a voucher instead.
     */
    private void paymentReturnMonedero(Context context, TicketLiverpool ticket) {
        context.put("validateLpcMonedero", Boolean.TRUE);

        if (!ticket.isEmployeeTransaction()) {
            /*
             * Lectura de los datos automaticos cuando la operacion no es para un empleado.
             */
            readPinpadMessageRule.execute(context);
            readMsrMessageRule.execute(context);
            readScannerMessageRule.execute(context);
            readKeyboardMessageRule.execute(context);
        }
        generateDataRefundMonederoRule.execute(context);

        // Nothing is sent unless the refund data step left a payment amount greater than zero.
        if (context.get("paymentAmount") != null
                && ((DecimalNumber) context.get("paymentAmount")).greater(DecimalNumber.ZERO)) {
            if (ticket.isEmployeeTransaction()) {
                generateValeRule.execute(context);
            }
            try {

                validateAccountWalletRule.execute(context);
            } catch (Exception e) {
                logger.error("error: " +
                        Messages.get(((BcBusinessException) e).getMessage()));
            }

            // A card type in the context selects the e-wallet path; without one, only non-employee
            // transactions go through the card validations below, so employee transactions skip
            // them entirely.
            if ((String) context.get("cardPaymentCardType") != null) {

                EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");
                logger.error("inputType: " + inputType);
                String accountEwallet = context.getString("accountEWallet");
                logger.error("account: " + accountEwallet);
                logger.error("Type: " + ticket.getType().getCode());

                // A return whose wallet account was scanned and is at least 33 characters long is
                // rejected unless the ticket is a refund pocket.
                if (ticket.getType().is(TransactionSubtype.RETURN)
                        && inputType.is(EntryMethodData.SCNR) && accountEwallet != null
                        && accountEwallet.length() >= 33 && !ticket.isRefundPocket()) {
                    throw BcBusinessExceptionFactory.create(11509);
                }

                context.put("isEWallet", Boolean.TRUE);
            } else if (!ticket.isEmployeeTransaction()) {
                getCardPrefixRule.execute(context);
                validateCardSuburbiaRule.execute(context);
                validateCardTypeRule.execute(context);
                context.put("valeUniformeAllowed", Boolean.FALSE);

                try {
                    context.put("isValidateAccountMonedero", Boolean.TRUE);
                    validateDilisaRule.execute(context);

                } catch (com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException be) {
                    throw be;
                } catch (Exception e) {
                    logger.debug("No se ingreso dilisa");
                }
                validateValeMonederoAccountRule.execute(context);

                validateTransferWalletRule.execute(context);
            }

            generateValeMonederoPaymentMessageRule.execute(context);

            sendMessageVtol(context, false);

            processValeMonederoPaymentMessageRule.execute(context);

            // When processing the payment response sets generateVale, the payment is reversed
            // first and only then is the voucher generated.
            if (context.getBool("generateVale", false)) {
                generateValeMonederoReverseMessageRule.execute(context);
                sendMessageVtol(context, true);
                generateValeRule.execute(context);

            }
        }

    }


    private void processGiftsPlan(Context context, TicketLiverpool ticket) {
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

        // An accepted invoice skips all gifts plan processing.
        if (context.get("invoiceAccepted") != null) {
            return;
        }

        // Handles gifts plan sales when the MES gift table option is off, and SOMS sales that
        // carry a gifts plan.
        if ((ticket.getAdditionalSubType() != null
                && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)
                && !storeOptions.isEnabledMesaRegaloMES())
                || (ticket.getAdditionalSubType() != null
                && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS)
                && ticket.getGiftsPlan() != null)) {

            addGiftsPlanInformationRule.execute(context);
            // Per-item gift confirmations are sent only when no beneficiary is set yet and the CDI
            // message has not already been processed.
            if (context.get("giftPlanBeneficiary") == null && !ticket.isProcessMsgCDI()) {
                processItemsGiftsPlanRule.execute(context);

                // Assumes the items rule always leaves a list under itemsGiftList; a null list
                // would fail here.
                List itemsGiftList = (List) context.get("itemsGiftList");
                Iterator iItemsGiftList = itemsGiftList.iterator();
                while (iItemsGiftList.hasNext()) {
                    context.put("itemsGift", iItemsGiftList.next());
                    generateGiftsPlanConfirmationMessageRule.execute(context);
                    sendMessageVtol(context, true);
                    processElectronicGiftConfirmationMessageRule.execute(context);
                }
            }

            validateListaEuropeaRule.execute(context);
            validateGiftBeneficiaryRule.execute(context);

            // For plan types 2 and 3 with a non-empty electronic gift wallet, the whole ticket
            // total is staged in the context as a payment against that wallet.
            if (ticket.getGiftsPlan() != null && ticket.getGiftsPlan().getTypePlan() != null
                    && (ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("2") || ticket
                    .getGiftsPlan().getTypePlan().equalsIgnoreCase("3"))
                    && ticket.getMonederoRegaloElectronico() != null
                    && !ticket.getMonederoRegaloElectronico().equals("")) {
                context.put("paymentAmount", ticket.getTotal());
                context.put("account", ticket.getMonederoRegaloElectronico());
                context.put("accountType", ConstantsLiverpool.AccountType.MONEDERO_ELECTRONICO);
            }
        }
    }


    private void processCDIPlan(Context context, TicketLiverpool ticket) {
        // CDI confirmations are skipped once the CDI message has been processed, so they are not
        // sent twice.
        if (ticket.isProcessMsgCDI()) {
            return;
        }

        if (ticket.getAdditionalSubType() != null
                && ticket.getAdditionalSubType().is(
                TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES)
                && ticket.getCdiPlan() != null) {
            processItemsGiftsPlanRule.execute(context);

            List itemsGiftList = (List) context.get("itemsGiftList");
            Iterator iItemsGiftList = itemsGiftList.iterator();
            while (iItemsGiftList.hasNext()) {
                context.put("itemsGift", iItemsGiftList.next());
                generateCDIPlanConfirmationMessageRule.execute(context);
                sendMessageVtol(context, false);
                processElectronicGiftConfirmationMessageRule.execute(context);
            }
        }
    }

    private void processPhoneRecharge(Context context, TicketLiverpool ticket) {

        if (TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE.is(ticket.getAdditionalSubType())
                && ticket.getConfirmationId() == null) {
            dataRequestTiempoAireRule.execute(context);
            generateRechargePhoneMessageRule.execute(context);
            sendMessageVtol(context, false);
            processRechargePhoneMessageRule.execute(context);
        }
    }

    /**
     * Sends account payments for card payment subtypes and optionally queries the card balance
     * afterwards.
     */
    private void processPaymentsOnAccount(Context context, TicketLiverpool ticket) {
        if (ticket.getAdditionalSubType() != null
                && (ticket.getAdditionalSubType().is(
                TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD)
                || ticket.getAdditionalSubType().is(
                TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD)
                || ticket.getAdditionalSubType().is(
                TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD) || ticket
                .getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))) {

            // Segment payments must name at least one segment; a segment payment with no account
            // payment at all is not checked here.
            if ((ticket.getAdditionalSubType()
                    .is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD) || ticket
                    .getAdditionalSubType().is(
                            TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD))
                    && ticket.getAccountPayment() != null
                    && (ticket.getAccountPayment().getSegments() == null || ticket.getAccountPayment()
                    .getSegments().isEmpty())
                    ) {
                throw BcBusinessExceptionFactory.create(11158);
            }

            generatePagosLiverpoolMessageRule.execute(context);

            try {
                sendMessageVtol(context, false);
            } catch (BcBusinessException bcex) {
                context.put("vtolStoreResponse",
                        ProcessMessageAbstractRule.getNoResponseMessage());
            }
            processDILISAResponseRule.execute(context);

            // Consulta de saldo de la tarjeta
            try {
                // The balance query runs only for the non-PROMASS payment types, and any failure
                // is logged without affecting the completed payment.
                if ((ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD) || ticket
                        .getAdditionalSubType().is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD))
                        && ticket.getAccountPayment() != null && ticket.getAccountPayment().getAccount() != null) {
                    if (ticket.isUseWSCardBalance()) {
                        context.put("account", ticket.getAccountPayment().getAccount());
                        context.put("eicRequestType", new Integer(1));
                        contactEICModuleRule.execute(context);
                        processResponseConsultaSaldoRule.execute(context);
                    }
                }
            } catch (BcBusinessException bcex) {
                logger.error("Error al consultar saldo....", bcex);
            }
        }
    }

    /**
     * Ejecuta las funciones necesarias al finalizar una transaccion que fueron extendidas por
     * Liverpool que no son manejadas en el core, y las que si del core no pero se necesitan ejecutar.
     */
    private void extendedDoIt(Context context, OperatorSession session, StoreOptions storeOptions, Transaction transaction) {

        Boolean voidTrx = (Boolean) context.get("txVoidFlag");

        // Valido si es permitido hacer el void de la transaccion
        validateTransactionVoidingAllowedRule.execute(context);

        // Intento ejecutar el cierre de gaveta de operador
        try {
            // Failures closing the cash drawer are logged and ignored so the transaction can still
            // be finished.
            mustCloseCashdrawerBeforeTransactionRule.execute(context);
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }

        // Si es una transaccion normal no es un void de transaccion
        if (Boolean.FALSE.equals(voidTrx)) {

            if (storeOptions.getStoreAccounty().equals("Workstation")) {
                // Actualizo el estado de la estacion en el servidor principal
                updateTerminalStatusRule.execute(context);
            } else {
                // Actualizo el estado del operador en el servidor principal
                updateOperatorStatusRule.execute(context);
            }

            /**
             * Validar Limites.
             *
             * Realizar la validaciones de Limite de ventas, Prestamo y Ajustes.
             */
            if (transaction.getType().is(TransactionSubtype.SALE)
                    || transaction.getType().is(TransactionSubtype.BUDGET)
                    || transaction.getType().is(TransactionSubtype.TENDER_LOAN)
                    || transaction.getType().is(TransactionSubtype.TENDER_ADJUSTMENT)) {

                validateCashLimitsParametersRule.execute(context);
            }

        }

        // With the sign-on parameter set, automatic selection runs and the automatic transaction
        // type is not placed in the context.
        if (Boolean.TRUE.equals(session.getSerializedOptions().getTerminalOptions()
                .getSignOnParameter())) {
            // Proceso la seleccion automatica
            processAutomaticSelectionRule.execute(context);
        } else {
            if (Boolean.TRUE.equals(session.getSerializedOptions().getTerminalOptions()
                    .getAutomaticTransactionEnabledParameter())) {
                Integer trxType =
                        session.getSerializedOptions().getTerminalOptions()
                                .getAutomaticTransactionTypeParameter();
                context.put("automaticTransactionTypeCode",
                        trxType);
            }
        }
        // Guardo la sesion
        saveOperatorSessionRule.execute(context);

        if (transaction.getType().is(TransactionSubtype.POS_DAILY_CLOSE)) {
            terminalCloseRecognitionRule.execute(context);
        } else {
            // Al terminar una transaccion revisa si hay que cerrar la tienda
            checkStoreCloseRule.execute(context);
        }
        // Soporte para las transacciones de Magento
        String magentoEnable = System.getProperty("magentoEnable");
        // The system property must be exactly "true" to enable the Magento status change.
        if ("true".equals(magentoEnable)) {
            // Si la transaccion es exitosa se cambia su estado en Magento
            if (Boolean.FALSE.equals(voidTrx) && (transaction.getType().is(TransactionSubtype.SALE)
                    || transaction.getType().is(TransactionSubtype.BUDGET))) {
                try {
                    String service = "magentoRecoverCustomerOrder";
                    String origNumber = context.getString("MGT_ORIGINAL_TRX_NUMBER");

                    IRemoteServicesProvider provider =
                            RemoteServices.getProvider(RemoteServiceProviderKey.DEFAULT);
                    RecoverCustomerOrderService clientService =
                            (RecoverCustomerOrderService) provider
                                    .getService(service);
                    clientService.changeStatus(origNumber);
                    logger.debug("Modificada");
                } catch (Exception e) {
                    logger.error("error: " +
                            e, e);
                }
            } else {
                logger.debug("Cancelada");
            }
        }
        validateDailyCloseRule.execute(context);
    }

}
