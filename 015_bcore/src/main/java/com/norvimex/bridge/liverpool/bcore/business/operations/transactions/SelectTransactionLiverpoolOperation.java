/*
 * Selects and prepares a point-of-sale transaction by running a long, ordered chain of Rule
 * objects against one shared Context. The Context is the only channel between rules: each rule
 * reads keys such as "transactionSubtype", "storeOptions", "transaction" or "eicRequestType" and
 * leaves keys that later steps test. doitTransacted runs the common start rules, validates the
 * employee, branches on the transaction subtype to gather extra data and call the EIC module,
 * builds the transaction, and then runs subtype-specific handling such as cancellations, gift
 * plans or store messages. Private helpers group repeated sequences like device reading, card
 * checks and order detail lookups, and business failures leave the operation as
 * BcBusinessException.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.transactions.SelectTransactionOperation;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.daos.IIncidentReportEwalletDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.PaymentTransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.DevolucionesVAD;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.helper.NodeHelper;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Extends SelectTransactionOperation and mixes its own rules with inherited ones such as
 * createTransactionRule, identifyTransactionRule, saveOperatorSessionRule and the logger. Because
 * every step shares one Context, moving a rule call changes which keys the following rules can
 * see.
 */
public class SelectTransactionLiverpoolOperation extends SelectTransactionOperation  {


    /**
     * Rules are invoked through execute(context) and exchange data only through the Context. This
     * class never assigns these fields, so they must be populated before doitTransacted runs.
     * Otherwise the first execute on an unset field throws NullPointerException.
     */
    protected Rule generateSomsMessageRule;
    protected Rule sendMessageVtolStoreRule;
    protected Rule processSomsMessageRule;
    protected Rule readNvramRule;
    protected Rule recoverTransactionLiverpoolRule;
    protected Rule processRestauranteRule;
    protected Rule validateTenderWithdrawalRule;
    protected Rule processNvramRule;
    protected Rule validateOperatorRoleRule;
    protected Rule giftTicketRule;
    protected Rule validateDilisaRule;
    protected Rule getCardPrefixRule;
    protected Rule validateCardTypeRule;
    protected Rule readScannerMessageRule;
    protected Rule readMsrMessageRule;
    protected Rule readKeyboardMessageRule;
    protected Rule validateValeMonederoAccountRule;
    protected Rule addServiceInformationRule;
    protected Rule generateGiftsPlanConfirmationMessageRule;
    protected Rule addPaymentAccountInfoRule;
    protected Rule validateEmployeeInputTypeRule;
    protected Rule validateTipoMesaRegaloRule;
    protected Rule determineGiftTicketRule;
    protected Rule generateSomsCancelacionMessageRule;
    protected Rule processCancelacionRecogidoResponseRule;
    protected Rule validateCancelTransactionRule;
    protected Rule readPinpadMessageRule;
    protected Rule processElectronicGiftConfirmationMessageRule;
    protected Rule validateListaEuropeaRule;
    protected Rule validatePendingTLOGRule;
    protected Rule generateOpticaMessageRule;
    protected Rule processOpticaMessageRule;
    protected Rule recoverEglobalPaymentRule;
    protected Rule addEglobalPaymentRule;
    protected Rule validateTipoCDIRule;
    protected Rule configurationVentaInstitucionalRule;
    protected Rule validateBrowserUrlRule;
    protected Rule getPickMixDataRule;
    protected Rule validateEmployeeTransactionRule;
    protected Rule validateTransactionRule;
    protected Rule selectTariffPlanRule;
    protected Rule antiMoneyLaunderingMonederoRule;
    protected Rule contactEICModuleRule;
    protected Rule processTiresTransactionRule;
    protected Rule processResponseTiresRule;
    protected Rule processResponseEICMesaRegaloRule;
    protected Rule addEventPromoRule;
    protected Rule validateEventPromoRule;
    protected Rule processResponseEICConsultaMarketPlaceRule;
    protected Rule validateCardSuburbiaRule;
    protected Rule processResponseEICCreaOrdenOmsRule;
    protected Rule readWebMessageRule;
    protected Rule deliveryFoodFilterRule;
    protected Rule validateAccountWalletRule;
    protected Rule validateCODIRule;
    protected Rule restoreFallbackContextRule;
    protected Rule saveFallbackContextRule;
    protected Rule processPinpadFallbackRule;
    protected Rule evaluateNIPDilisaRule;
    protected Rule processResponseEICCdpConsultaDatosClienteRule;
    protected Rule processResponseEICCdpSendVirtualTicketRule;
    protected Rule validateCardValeSuburbiaRule;
    protected Rule additionalDataSaleOmsRule;
    protected Rule additionalDataRefoundOmsRule;
    protected Rule subTrxOmsWsRule;
    protected Rule validateOrderNumberRule;
    protected Rule processOrderDetailsRule;
    protected Rule servicePaymentAndExternalCardsInfoRule;
    protected Rule validateReferenceRule;
    protected Rule validateEstimatedDeliveryDateRule;
    protected  Rule processResponseEICGetCancelationRule;
    protected Rule processResponseOrderCancelationRule;
    protected Rule validateInformationDevMKPWebRule;
    protected Rule validatePaymentAndExternalCardsRule;
    protected Rule getServicesListRule;
    protected Rule validateCancelHipotecaVerdeRule;
    protected Rule processResponseEICReturnOrderDetailsRule;
    protected Rule additionalDataTelephoneOperatorRule;
    /**
     * Unlike the protected rules above, these four are private, so a subclass cannot replace them
     * directly.
     */
    private Rule validateScannedTicketDataRule;
    private Rule processResponseEICVASGetOrderDetailRule;
    private Rule processResponseEICVASConsultTokenRule;
    private Rule additionalDataVasRule;

    /**
     * executing rules
     *
     */
    protected Object doitTransacted(Context context) {

        // Runs the start sequence before the employee check, so the session, transaction subtype
        // and input data are already in the context. It can run again further down, once OMS or
        // added-value-service data has changed the context.
        firstRules(context);

        // A request for additional data passes straight through and is not recorded. Any other
        // business failure goes to saveReportEwallet with code 2 and is then rethrown. That report
        // is only written for scanner entry with "isEWallet" set.
        try {
            validateEmployee(context);
        } catch (BcAdditionalDataRequiredException e) {
            throw e;
        } catch (BcBusinessException e) {
            saveReportEwallet(context, e.getMessage(), 2);
            throw e;
        }

        // Holds the subtype that firstRules left in the context. It is read again after the
        // added-value-services step and again after selectTariffPlanRule, because rules may
        // replace "transactionSubtype".
        TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
        ITerminalDAO terminalDao =  (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        // Both checks must pass. For such terminals, a kiosk store code replaces "storeCode", and
        // an agent must exist for that code. A missing multi-store configuration fails with
        // business code 11588.
        boolean isSBB = Util.isSuburbiaTerminal(context, terminalDao)
                && Util.isKioskoTerminal(context, terminalDao);
        if (isSBB) {
            if(context.get("storeCodeKiosco") != null) {
                context.put("storeCode", context.getString("storeCodeKiosco"));
                // agentActive throws ERROR_AGENT_NOT_FOUND when no agent IP is registered for the
                // store code, which stops the whole selection.
                agentActive(context.get("storeCodeKiosco").toString());
            }
            if (Util.getMultiStore(context) == null) {
                throw BcBusinessExceptionFactory.create(11588);
            }
        }

        // The SALE_OMS and REFUND_OMS checks use the subtype read earlier. When the
        // additional-data rule sets "tipoOMS", firstRules repeats the entire start sequence so the
        // OMS data is taken into account.
        if (subtype.getCode() == TransactionSubtypeLiverpool.SALE_OMS.getCode()) {
            additionalDataSaleOmsRule.execute(context);
            if (context.get("tipoOMS") != null) {
                firstRules(context);
            }
        }
        if (subtype.getCode() == TransactionSubtypeLiverpool.REFUND_OMS.getCode()) {
            additionalDataRefoundOmsRule.execute(context);
            if (context.get("tipoOMS") != null) {
                firstRules(context);
            }
        }
        // After the added-value-services data step, the subtype is re-read, because a re-run of
        // firstRules may have chosen a different one. All later subtype checks use the new value.
        if (subtype.getCode() == TransactionSubtypeLiverpool.SALE_ADDED_VALUE_SERVICES.getCode()) {
            additionalDataVasRule.execute(context);
            if (context.get("vasSelected") != null) {
                firstRules(context);
            }
            subtype = (TransactionSubtype) context.get("transactionSubtype");
        }

        if (subtype.getCode() == TransactionSubtypeLiverpool.SALE_TIEMPO_AIRE.getCode()) {
            additionalDataTelephoneOperatorRule.execute(context);
        }

        // These two validations run for every subtype, before the return handling and before
        // validateTransactionRule.
        validateInformationDevMKPWebRule.execute(context);
        validateScannedTicketDataRule.execute(context);
        //VALIDAMOS DEVOLUCIONES LIV.COM
        if(subtype.is(TransactionSubtype.RETURN)
                && subtype.getCode() != TransactionSubtypeLiverpool.REFUND_SOMS.getCode()
                && subtype.getCode() != TransactionSubtypeLiverpool.REFUND_OMS.getCode()
                && subtype.getCode() != TransactionSubtypeLiverpool.REFUND_DELIVERY.getCode()) {

            // cdpAvailable starts false. It is only read from the context for returns other than
            // REFUND_SOMS, REFUND_OMS and REFUND_DELIVERY, and only when disableDevRobust is off.
            // On every other path the string "false" is written back to "cdpRefundAvailable", so
            // later rules see a String rather than a Boolean.
            Boolean cdpAvailable = Boolean.FALSE;
            StoreLiverpoolOptions storeLiverpoolOptions = (StoreLiverpoolOptions) context.get("storeOptions");
            if(!storeLiverpoolOptions.isDisableDevRobust()){
                //solo validamos estas transacciones cuando no este activa la flag
                //"disableDevRobust" en las opciones de parametros avanzados
                if (context.get("cdpRefundAvailable") instanceof Boolean) {
                    // The flag may be stored as a Boolean or as a String. Example: the string
                    // "true" yields TRUE, "yes" yields false through Boolean.valueOf, and null or
                    // an empty string leaves FALSE.
                    cdpAvailable = context.getBoolean("cdpRefundAvailable", Boolean.FALSE);
                } else if (context.get("cdpRefundAvailable") instanceof String) {
                    String cdpAvailableStr = (String) context.get("cdpRefundAvailable");
                    if (cdpAvailableStr != null && StringUtils.isNotEmpty(cdpAvailableStr)) {
                        cdpAvailable = Boolean.valueOf(cdpAvailableStr);
                    }
                }
                // Defaults to an empty string, so a missing scanned code is handled like an empty
                // one and falls through to writing "false".
                String originalTicket = (String) context.get("refundOriginalTrxScannedCode", "");
                if(cdpAvailable && originalTicket != null && !StringUtils.isEmpty(originalTicket)) {
                    // The EIC lookup runs only when a cause is present. For non-marketplace
                    // refunds that is "refundCause", for marketplace refunds "refundCauseMkp", and
                    // for travel-agency refunds "travelAgencySelected" also qualifies.
                    if( (subtype.getCode() != TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION.getCode() && context.get("refundCause") != null)
                            || (subtype.getCode() == TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION.getCode() && context.get("refundCauseMkp") != null)
                            || (subtype.getCode() == TransactionSubtypeLiverpool.REFUND_AGENCIA_VIAJES.getCode() && context.get("travelAgencySelected") != null)) {
                        // "eicRequestType" stays in the context after this call. Unless a rule
                        // removes it, the later non-null eicRequestType check contacts the EIC
                        // module again.
                        context.put("eicRequestType", new Integer(64));
                        contactEICModuleRule.execute(context);

                        processResponseEICReturnOrderDetailsRule.execute(context);
                    }
                } else {
                    context.put("cdpRefundAvailable", Boolean.FALSE.toString());
                }
            } else {
                context.put("cdpRefundAvailable", Boolean.FALSE.toString());
            }
        } else {
            context.put("cdpRefundAvailable", Boolean.FALSE.toString());
        }

        // Reading isDisableVas here requires "storeOptions" to be present in the context. The
        // value is copied to "isDisabledVas" for later rules.
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        context.put("isDisabledVas", storeOptions.isDisableVas());

        validateTransactionRule.execute(context);

        boolean isOmsActive = (storeOptions != null && storeOptions.isOmsActive());
        // A non-null "eicRequestType" means an earlier step asked for an EIC call. For watch
        // repair or clothing rental, two calls are chained: the token response is processed, then
        // request type 68 fetches the order detail. Otherwise the response is treated as an OMS
        // order creation, but only when OMS is active.
        if(context.get("eicRequestType") != null){
            contactEICModuleRule.execute(context);
            if(subtype.is(TransactionSubtypeLiverpool.REPARACION_RELOJES)
                    || subtype.is(TransactionSubtypeLiverpool.CLOTHING_RENTAL)){
                processResponseEICVASConsultTokenRule.execute(context);
                context.put("eicRequestType", new Integer(68));
                contactEICModuleRule.execute(context);
                processResponseEICVASGetOrderDetailRule.execute(context);
            }else if(isOmsActive){
                processResponseEICCreaOrdenOmsRule.execute(context);
            }
        }

        // These four rules run for every subtype, in this order, after any EIC call above.
        processResponseEICMesaRegaloRule.execute(context);

        processResponseEICConsultaMarketPlaceRule.execute(context);

        getPickMixDataRule.execute(context);

        selectTariffPlanRule.execute(context);

        // Re-read because selectTariffPlanRule or an earlier rule may have replaced the subtype.
        // Every branch below uses this value.
        subtype = (TransactionSubtype) context.get("transactionSubtype");
        if(subtype.is(TransactionSubtypeLiverpool.REPARACION_RELOJES)
                && storeOptions.isDisableVas()){
            validateBrowserUrlRule.execute(context);
        }

        // "session" must be present in the context. "userName" is only set when the session has a
        // user.
        OperatorSession session = (OperatorSession) context.get("session");
        if(session.getUser() != null){
            context.put("userName", session.getUser().getName());
        }

        validateCashLimitsParametersRule.execute(context);

        validateContingencyLoadParametersRule.execute(context);

        // Marks this as the first transaction of the selection. The gift-plan branch sets it again
        // before building its confirmation message.
        context.put("isFirstTransaction", Boolean.TRUE);

        // Wallet-type sales read every input device, identify the card, and then try the dilisa
        // check with "isValidateAccountMonedero" set.
        if (subtype.is(TransactionSubtypeLiverpool.SALE_VW)
                || subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO)
                || subtype.is(TransactionSubtypeLiverpool.SALE_MONEDERO_PROMASS)) {

            readByEntryMethod(context);

            readCard(context);

            // Only additional-data requests and business codes 11509 and 51051 stop the sale.
            // Other business errors are swallowed silently, and non-business exceptions are only
            // logged at debug, so the flow continues to the wallet check.
            try {
                context.put("isValidateAccountMonedero", Boolean.TRUE);
                validateDilisaRule.execute(context);
            } catch (BcAdditionalDataRequiredException e) {
                throw e;
            } catch (BcBusinessException be) {
                if (be.getCode() == 11509
                        || be.getCode() == 51051) {
                    throw be;
                }
            } catch (Exception be) {
                logger.debug("No se ingreso dilisa");
            }

            // A wallet validation failure never stops the flow. Business errors are logged at
            // debug level, and other errors at error level with their stack trace.
            try {
                validateAccountWalletRule.execute(context);
            } catch (Exception e) {
                if (e instanceof BcBusinessException) {
                    logger.debug(((BcBusinessException) e).getMessage());
                } else {
                    logger.error("Error: " + e, e);
                }
            }

            // The account is treated as an e-wallet only when a card type was detected and
            // "validateAccountWallet" is true. In that case, if Util.validateMonederoVirtual
            // rejects the account with "8", the account is replaced by the tokenized wallet id.
            // Otherwise the vale monedero account rule validates the input.
            if ((String) context.get("cardPaymentCardType") != null && (context.getBool("validateAccountWallet"))) {
                context.put("isEWallet", Boolean.TRUE);

                StoreLiverpoolOptions slo = (StoreLiverpoolOptions) context.get("storeOptions");
                if (!Util.validateMonederoVirtual(slo,context.getString("account"), "8")) {
                    context.put("account", context.getString("idTokenEWallet"));
                }
            } else {
                validateValeMonederoAccountRule.execute(context);
            }
        }

        // For these six payment subtypes the internal card must validate. A failure is reported
        // with code 2 and rethrown, and success is reported as "APROBADA" with code 1. Both
        // reports apply only to scanner e-wallet entry.
        if (subtype.is(TransactionSubtype.PAYMENT_ON_ACCOUNT)
                || subtype.is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD)
                || subtype.is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD)
                || subtype.is(TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO)
                || subtype.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)
                || subtype.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)) {
            try {
                validateInternalCard(context);
            } catch (BcBusinessException e) {
                saveReportEwallet(context, e.getMessage(), 2);
                throw e;
            }
            saveReportEwallet(context, "APROBADA", 1);
        }

        // Institutional sales load their configuration first, then read every input device and
        // validate the account.
        if (subtype.is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL)) {
            configurationVentaInstitucionalRule.execute(context);
            readByEntryMethod(context);
            validateValeMonederoAccountRule.execute(context);
        }

        // For tire sales and refunds, the EIC module is contacted only if
        // processTiresTransactionRule left a request type.
        if(subtype.is(TransactionSubtypeLiverpool.SALE_LLANTAS) || subtype.is(TransactionSubtypeLiverpool.REFUND_LLANTAS)){
            processTiresTransactionRule.execute(context);
            if(context.get("eicRequestType") != null){
                contactEICModuleRule.execute(context);
                processResponseTiresRule.execute(context);
            }
        }

        addServiceInformationRule.execute(context);

        addPaymentAccountInfoRule.execute(context);

        antiMoneyLaunderingMonederoRule.execute(context);

        // Everything in the block below depends on "transaction" being non-null after this point.
        // The order-number check and the detail lookup run either way.
        createTransactionRule.execute(context);

        validateOrderNumberRule.execute(context);
        // Covers OMS flows where "tipoOMS" is set. It is called again in the cancellation branch,
        // once the recovered ticket is in the context.
        callGetDetailOrder(context);

        validateCODIRule.execute(context);

        if (context.get("transaction") != null) {

            Transaction transaction = (Transaction) context.get("transaction");
            // The begin time is stamped at selection, before identification and promo setup.
            transaction.setBeginDateTime(new Date());

            identifyTransactionRule.execute(context);

            initializePromoContextRule.execute(context);

            // Applies only to a TicketLiverpool with an employee, excluding employee breakfast
            // sales. The employee gets the account type and temporary flag from the context and a
            // promo sequence of -1, and is then placed as "customer" so addCustomerPromoRule works
            // on the employee.
            if (context.get("transaction") instanceof TicketLiverpool) {
                TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
                if (ticket.getEmployee() != null &&
                        !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)) {

                    ticket.getEmployee().setAccountType((Integer) context.get("employeeAccountType"));
                    ticket.getEmployee().setTemporaryEmployee(context.getBool("isTemporaryEmployee", false));
                    ticket.getEmployee().setPromoSequence(-1);

                    context.put("customer", ticket.getEmployee());

                    addCustomerPromoRule.execute(context);

                }
            }

            // The confirmation exchange runs only when storeOptions exists, MES gift tables are
            // disabled and "tipoMesaRegalo" is not "0". When storeOptions is present,
            // "tipoMesaRegalo" must be non-null, or equalsIgnoreCase throws.
            if (subtype.is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)) {
                validateTipoMesaRegaloRule.execute(context);
                String tipoMesaRegalo = context.getString("tipoMesaRegalo");
                if(storeOptions != null && !storeOptions.isEnabledMesaRegaloMES() && !tipoMesaRegalo.equalsIgnoreCase("0")){
                    // Before the confirmation message is built, the context is reset to a first,
                    // unfinished transaction.
                    context.put("isFirstTransaction", Boolean.TRUE);
                    context.remove("isFinishTransaction");
                    generateGiftsPlanConfirmationMessageRule.execute(context);

                    // Nothing is sent without "vtolStoreMessage". A send failure stores a
                    // no-response message, so "vtolStoreResponse" is non-null whenever a send was
                    // attempted.
                    sendMessageVtolStore(context);

                    if (context.get("vtolStoreResponse") != null) {
                        processElectronicGiftConfirmationMessageRule.execute(context);
                    }

                    validateListaEuropeaRule.execute(context);
                    // Replaces any existing "warningList" with a single warning that has an empty
                    // title.
                    if(transaction instanceof  TicketLiverpool && ((TicketLiverpool) transaction).isListaEuropea()) {
                        List warningList = new ArrayList();
                        Warning warning = new Warning();
                        warning.setMessage(Messages.get("warning.especialCustomer"));
                        warning.setTitle("");
                        warningList.add(warning);

                        context.put("warningList", warningList);

                    }
                }
            } else if (subtype.is(TransactionSubtypeLiverpool.SALE_SOMS)
                    || subtype.is(TransactionSubtypeLiverpool.REFUND_SOMS)
                    || subtype.is(TransactionSubtypeLiverpool.REFUND_SOMS_LLEVA_DEVUELVE)
                    || subtype.is(TransactionSubtypeLiverpool.REFUND_HIPOTECA_VERDE)) {
                // The SOMS message exchange happens only when OMS is inactive. With OMS active,
                // this branch does nothing here.
                if (!isOmsActive) {
                    //OMS no esta activo
                    generateSomsMessageRule.execute(context);
                    sendMessageVtolStore(context);
                    processSomsMessageRule.execute(context);
                }
            } else if (subtype.is(TransactionSubtypeLiverpool.TERMINAL_CLOSE)) {
                // Closing a terminal requires the pos-cierre-terminal role before NVRAM is read
                // and processed.
                context.put("userRole", "pos-cierre-terminal");
                validateOperatorRoleRule.execute(context);
                readNvramRule.execute(context);
                processNvramRule.execute(context);
            } else if (subtype.is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
                    || subtype.is(TransactionSubtypeLiverpool.CANCEL_SASTRERIA_TRANSACTION)
                    || subtype.is(TransactionSubtypeLiverpool.CANCEL_HIPOTECA_VERDE)
                    || subtype.is(TransactionSubtypeLiverpool.CANCEL_SALE_SOMS_LLEVA_DEVUELVE)) {

                // Only the SOMS lleva-devuelve cancellation exchanges a cancel message with the
                // store before the transaction is recovered.
                if (subtype.is(TransactionSubtypeLiverpool.CANCEL_SALE_SOMS_LLEVA_DEVUELVE)) {
                    validateCancelTransactionRule.execute(context);
                    generateSomsCancelacionMessageRule.execute(context);
                    sendMessageVtolStore(context);
                    processCancelacionRecogidoResponseRule.execute(context);
                }
                logger.error("Solicitando cancelacion de transaccion");
                // After recovery, the local transaction is reassigned to the recovered one. All
                // checks that follow inspect the recovered ticket, not the one created earlier.
                recoverTransactionLiverpoolRule.execute(context);
                transaction = (Transaction) context.get("transaction");
                if (transaction instanceof TicketLiverpool) {
                    TicketLiverpool ticket = (TicketLiverpool) transaction;
                    // A recovered ticket with a gift-plan card number triggers EIC request 12. On
                    // success, the additional subtype becomes REFUND_GIFTS_PLAN if the original
                    // was a return, or SALE_GIFTS_PLAN otherwise. Code 11372 clears the gift plan.
                    // Any other business error is swallowed, and the gift plan is kept.
                    if (ticket.getGiftsPlan() != null) {
                        if (ticket.getGiftsPlan().getCardNumber() != null) {
                            context.put("eicRequestType", new Integer(12));
                            contactEICModuleRule.execute(context);
                            try {
                                processResponseEICMesaRegaloRule.execute(context);
                                logger.error("Si traemos evento..." + ticket.getGiftsPlan().getCardNumber());
                                if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.RETURN)) {
                                    ticket.setAdditionalSubType(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN);
                                    logger.error("Es una devolucion de mes...");
                                } else {
                                    ticket.setAdditionalSubType(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN);
                                    logger.error("Es una venta de mes...");
                                }
                            } catch (BcBusinessException e) {
                                if (e.getCode() == 11372) {
                                    logger.error("El evento no existe, se trata de un CDI...");
                                    ticket.setGiftsPlan(null);
                                }
                            }
                        }
                    }
                }
                if(subtype != null && subtype.is(TransactionSubtypeLiverpool.CANCEL_HIPOTECA_VERDE)){
                    validateCancelHipotecaVerdeRule.execute(context);
                }

                // Tender withdrawal validation runs for every cancellation subtype, whether or not
                // the transaction is a TicketLiverpool.
                validateTenderWithdrawalRule.execute(context);

                // The pos-cancelacion role is only checked for TicketLiverpool transactions.
                if (transaction instanceof TicketLiverpool) {
                    context.put("userRole", "pos-cancelacion");
                    validateOperatorRoleRule.execute(context);
                }
                if (transaction instanceof TicketLiverpool) {
                    TicketLiverpool ticket = (TicketLiverpool) transaction;
                    // An OMS cancellation fetches order details again. Unless it is a gift-plan
                    // sale order or the line type is "BT" or "SL" (ignoring case), the Mirakl
                    // order must be fully canceled, or code 11536 is thrown. When it is, request
                    // 56 processes the cancellation.
                    if (subtype.is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
                            && ticket.isTrxOms()) {
                        callGetDetailOrder(context);
                        String lineType = ticket.getLineType();
                        if (!isCancelationOmsGiftSaleAndSaleOrder(ticket) && !"BT".equalsIgnoreCase(lineType) && !"SL".equalsIgnoreCase(lineType)) {
                            if (ticket.getOrderMiraklOMS() != null && ticket.getOrderMiraklOMS().isAllCanceled()) {
                                logger.error("---- STARTING CALLING TO ORDER CANCEL DETAIL [ OMS WEB SERVICE ] ---- ");
                                context.put("eicRequestType", new Integer(56));
                                logger.error("additionalSubtype recovered: " + ticket.getAdditionalSubType().getName());
                                contactEICModuleRule.execute(context);
                                processResponseEICGetCancelationRule.execute(context);
                            } else {
                                throw BcBusinessExceptionFactory.create(11536);
                            }
                        }
                    }
                    // "cardPaymentResponseDto" is cleared before each payment, so a response left
                    // by the previous payment cannot trigger the card rules. ctxBkp is the same
                    // Context object as context.
                    Iterator it = ticket.getPayments().iterator();
                    while (it.hasNext()) {
                        PaymentTransactionLiverpool payment = (PaymentTransactionLiverpool) it.next();
                        Context ctxBkp = context;
                        ctxBkp.put("newPayment", payment);
                        context.put("cardPaymentResponseDto", null);

                        recoverEglobalPaymentRule.execute(ctxBkp);
                        if (context.get("cardPaymentResponseDto") != null) {
                            getCardPrefixRule.execute(ctxBkp);

                            validateCardTypeRule.execute(ctxBkp);

                            addEglobalPaymentRule.execute(ctxBkp);
                        }
                    }

                    // A marketplace ticket queries the EIC module with request 23, using the
                    // parcel order number as "numeroPedido".
                    if(ticket.isMarketPlaceTransaction()) {
                        context.put("numeroPedido", ticket.getPaqueteriaOrderNumber());
                        context.put("eicRequestType", new Integer(23));
                        contactEICModuleRule.execute(context);
                        processResponseEICConsultaMarketPlaceRule.execute(context);
                    }
                    // When the VAD refund data carries an ATG id, two EIC calls follow in order:
                    // request 39 for customer data with payment type "2", then request 44 to send
                    // the virtual ticket.
                    if (ticket.getDevolucionesVad() != null) {
                        DevolucionesVAD devolucionesVAD = ticket.getDevolucionesVad();
                        if (devolucionesVAD.getIdAtg() != null) {
                            context.put("onlineToken", devolucionesVAD.getIdAtg());
                            context.put("tipoFormaPago", "2");
                            context.put("eicRequestType", new Integer(39));
                            contactEICModuleRule.execute(context);
                            processResponseEICCdpConsultaDatosClienteRule.execute(context);

                            context.put("eicRequestType", new Integer(44));
                            contactEICModuleRule.execute(context);
                            processResponseEICCdpSendVirtualTicketRule.execute(context);
                        }
                    }
                }
            } else if (subtype.is(TransactionSubtypeLiverpool.SALE_RESTAURANTE)
                    || subtype.is(TransactionSubtypeLiverpool.REFUND_RESTAURANT)
                    || subtype.is(TransactionSubtypeLiverpool.SALE_DELIVERY)
                    || subtype.is(TransactionSubtypeLiverpool.REFUND_DELIVERY)) {
                // The delivery filter runs before restaurant processing for all four restaurant
                // and delivery subtypes.
                deliveryFoodFilterRule.execute(context);
                processRestauranteRule.execute(context);
            } else if (subtype.is(TransactionSubtypeLiverpool.TENDER_WITHDRAWAL)) {
                validateTenderWithdrawalRule.execute(context);
            }else if((subtype.is(TransactionSubtypeLiverpool.SALE_OPTICA) || subtype
                    .is(TransactionSubtypeLiverpool.REFUND_OPTICA))) {
                // Optics uses the same generate, send and process pattern as SOMS. Processing runs
                // even when no message was sent.
                generateOpticaMessageRule.execute(context);
                sendMessageVtolStore(context);
                processOpticaMessageRule.execute(context);
            } else if(subtype.is(TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES)){
                validateTipoCDIRule.execute(context);
            } else if (subtype.is(TransactionSubtypeLiverpool.SALE_OMNICANAL)
                    && ((TicketLiverpool) transaction).isTrxOms()) {
                validateEstimatedDeliveryDateRule.execute(context);
            } else if (subtype.is(TransactionSubtypeLiverpool.SERVICES_PAYMENT_AND_EXTERNAL_CARDS)
                    && context.get("selectedOptionPaymentOfServicesAndExternalCards") != null
                    && (context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("0")
                    || context.get("selectedOptionPaymentOfServicesAndExternalCards").toString().equals("1"))) {
                // Runs only when "selectedOptionPaymentOfServicesAndExternalCards" is "0" or "1".
                // A missing option or any other value skips both rules.
                getServicesListRule.execute(context);
                validatePaymentAndExternalCardsRule.execute(context);
            }
        }

        // Runs for every subtype, even when no transaction was created.
        giftTicketRule.execute(context);

        // Boolean.TRUE.equals treats a null result as false. Event promos apply only to
        // TicketLiverpool transactions.
        Boolean processPromotions = Util.isProcessPromotions(context, terminalDao);
        if (Boolean.TRUE.equals(processPromotions)  && context.get("transaction") != null &&
                 context.get("transaction") instanceof TicketLiverpool) {

            validateEventPromoRule.execute(context);
            addEventPromoRule.execute(context);
        }

        // These are the same six subtypes as the earlier internal card check. Totals are
        // recalculated here, after payments may have been recovered or added.
        if (subtype.is(TransactionSubtype.PAYMENT_ON_ACCOUNT)
                || subtype.is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD)
                || subtype.is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD)
                || subtype.is(TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO)
                || subtype.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)
                || subtype.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)) {
            //only for payment on account in order to obtain subtotals based on payments
            calculateSubtotalsForTicketRule.execute(context);

            //only for payment on account in order to obtain total based on payments
            calculateTotalsForTicketRule.execute(context);

            //only for payment on account in order to obtain correct balance
            calculateBalanceRule.execute(context);

        }

        // Saving the operator session is the last step before returning null. Any exception thrown
        // earlier skips it, so a failed selection does not persist the session here.
        saveOperatorSessionRule.execute(context);

        return null;
    }

    /**
     * Writes an incident record only for scanner entry when "isEWallet" is true. This class passes
     * code 1 with "APROBADA" for success and code 2 with the exception message for failure, and
     * the message is placed in "responseMessage" before saving.
     */
    private void saveReportEwallet(Context context, String message, int responseCode) {
        EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");

        if (inputType != null && inputType.is(EntryMethodData.SCNR) && context.getBool("isEWallet", false)) {
            context.put("responseMessage", message);
            Util.saveResponsePocket(context, responseCode);
            Util.saveRecordPocket(context, (IIncidentReportEwalletDAO) DaoFactory.create(IIncidentReportEwalletDAO.class));
        }

    }

    /**
     * All five device readers run every time, in this fixed order. Which entry method applies is
     * left to the rules themselves.
     */
    private void readByEntryMethod(Context context) {
        readKeyboardMessageRule.execute(context);
        readScannerMessageRule.execute(context);
        readPinpadMessageRule.execute(context);
        readMsrMessageRule.execute(context);
        readWebMessageRule.execute(context);
    }

    /**
     * The card prefix is resolved first, then the two card checks, then the card type.
     */
    private void readCard(Context context) {
        getCardPrefixRule.execute(context);

        validateCardSuburbiaRule.execute(context);

        validateCardValeSuburbiaRule.execute(context);

        validateCardTypeRule.execute(context);
    }

    /**
     * && binds tighter than ||, so DISPOSICION_EFECTIVO runs the internal card check even when
     * "trxEmployee" is false. Example: trxEmployee true with SALE_PROMASS_EMPLEADO skips it here,
     * because that subtype is handled in the payment block of doitTransacted.
     */
    private void validateEmployee(Context context) {
        validateEmployeeTransactionRule.execute(context);

        evaluateNIPDilisaRule.execute(context);

        TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");
        Boolean employeeTransaction = context.getBoolean("trxEmployee", Boolean.FALSE);

        logger.debug("[validateEmployee] recovered value of employeeTransaction: " + employeeTransaction);

        if (employeeTransaction
                && (!subtype.is(TransactionSubtypeLiverpool.SALE_DESAYUNO_EMPLEADO)
                && !subtype.is(TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO)
                && !subtype.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
                && !subtype.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))
                || subtype.is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {
            validateInternalCard(context);

            validateEmployeeInputTypeRule.execute(context);
            saveReportEwallet(context, "APROBADA", 1);
        }
    }

    /**
     * Reads the input, then tries the wallet. A tokenized id replaces "account", sets "isEWallet"
     * and updates the response DTO account. Wallet errors are only logged. After the card checks,
     * a scanned e-wallet token starting with "6300" forces card type "dilisa". The final dilisa
     * validation is not caught, so its errors propagate.
     */
    private void validateInternalCard(Context context) {
        readByEntryMethod(context);
        try {
            validateAccountWalletRule.execute(context);
            String walletTokenizado = (String) context.get("idTokenEWallet");
            if (walletTokenizado != null) {
                context.put("account", walletTokenizado);
                context.put("isEWallet", Boolean.TRUE);

                InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
                if (inputDto != null) {
                    inputDto.setAccount(walletTokenizado);
                }
            }
        } catch (Exception e) {
            if (e instanceof BcBusinessException) {
                logger.debug(((BcBusinessException) e).getMessage());
            } else {
                logger.error("Error: " + e, e);
            }
        }
        readCard(context);

        //forzar a validar como dilisa
        EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");
        if (inputType != null && inputType.is(EntryMethodData.SCNR) && context.getBool("isEWallet", false)) {
            String walletTokenizado = (String) context.get("idTokenEWallet");
            //Validamos el tipo de pago si es dilisa
            if(walletTokenizado != null && walletTokenizado.startsWith("6300")) {
                context.put("cardPaymentCardType", "dilisa");
            }
        }
        validateDilisaRule.execute(context);
    }

    /**
     * Does nothing without "vtolStoreMessage". A business failure while sending is replaced by the
     * standard no-response message instead of being thrown.
     */
    private void sendMessageVtolStore(Context context) {
        if (context.get("vtolStoreMessage") != null) {
            try {
                sendMessageVtolStoreRule.execute(context);
            } catch (BcBusinessException e) {
                context.put("vtolStoreResponse", ProcessMessageAbstractRule.getNoResponseMessage());
            }
        }
    }

    /**
     *
     * @param context the context
     */
    private void processInput(Context context) {
        // The order reference is checked first and can throw. The pinpad fallback applies only
        // when dilisaNip2 is enabled and entry is PPAD. On a fallback error, the fallback context
        // and operator session are saved before the fallback is processed.
        validateReferenciaPedido(context);
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");

        if ((inputType != null) && (storeOptions != null) && (storeOptions.isDilisaNip2())) {
            if (inputType.is(EntryMethodData.PPAD)) {

                restoreFallbackContextRule.execute(context);

                readPinpadMessageRule.execute(context);

                if (context.getBool("isFallbackError", false)) {
                    saveFallbackContextRule.execute(context);

                    saveOperatorSessionRule.execute(context);
                    processPinpadFallbackRule.execute(context);
                }
            }
        }
    }

    /**
     * A null reference is accepted. Otherwise, commons-lang isAlphanumeric must hold. Example:
     * "AB12" passes, "AB-12" throws INVALID_DELIVERY_REFERENCE_NUMBER, and an empty string passes.
     */
    private void validateReferenciaPedido(Context context) {
        String reference = (String) context.get("referenciaPedido");
        if(reference != null) {
            if (!StringUtils.isAlphanumeric(reference)) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DELIVERY_REFERENCE_NUMBER);
            }
        }
    }

    /**
     * Sets "thisOperation" on every run, then loads the session, approves, checks pending TLOGs,
     * reads MSR input and determines the transaction. The correspondent-banking and input steps
     * depend on that determination.
     */
    private void firstRules(Context context) {
        context.put("thisOperation", SelectTransactionLiverpoolOperation.class.getName());

        loadOperatorSessionRule.execute(context);

        approveOperationsRule.execute(context);

        validatePendingTLOGRule.execute(context);

        readMsrMessageRule.execute(context);

        determineTransactionRule.execute(context);
        flujoCorresponsalia(context);
        processInput(context);
    }

    /**
     * Service-payment information is gathered before the reference is validated.
     */
    private void flujoCorresponsalia(Context context) {
        servicePaymentAndExternalCardsInfoRule.execute(context);
        validateReferenceRule.execute(context);
    }

    /**
     * Proceeds only when "tipoOMS" is set or the context transaction is an OMS ticket under
     * CANCEL_TRANSACTION. A true "noProcessGetOrderDetails" skips the lookup.
     */
    private void callGetDetailOrder(Context context){
        TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");

        TicketLiverpool ticket = null;
        if (context.get("transaction") != null) {
            if (context.get("transaction") instanceof TicketLiverpool) {
                ticket = (TicketLiverpool) context.get("transaction");
            }
        }
        if((context.get("tipoOMS") != null)
                || (subtype.is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) && ticket != null && ticket.isTrxOms())){

            Boolean flagOms = Boolean.FALSE;
            if(context.get("noProcessGetOrderDetails") != null) {
                flagOms = context.getBoolean("noProcessGetOrderDetails", Boolean.FALSE);
            }

            // The lookup also requires a return or an OMS cancellation, and excludes a marketplace
            // refund on an OMS ticket. Example: REFUND_MARKETPLACE_TRANSACTION with an OMS ticket
            // skips, while RETURN with no ticket proceeds.
            if(!flagOms && (
                    (subtype.is(TransactionSubtypeLiverpool.RETURN) ||
                            (subtype.is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION) && ticket != null && ticket.isTrxOms()))
                            && (ticket == null || !ticket.isTrxOms() || ! subtype.is(TransactionSubtypeLiverpool.REFUND_MARKETPLACE_TRANSACTION))))
            {

                // Cancelling an OMS ticket whose additional subtype is a return is rejected before
                // any EIC call is made.
                if (ticket != null && ticket.isTrxOms() &&
                        ticket.getAdditionalSubType().is(TransactionSubtype.RETURN) &&
                        subtype.is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CANCELATION_DEVO_OMS);
                }

                logger.error("---- STARTING CALLING TO GET ORDER DETAIL [ OMS WEB SERVICE ] ---- ");
                // Request 54 fetches the order detail. processOrderDetailsRule then consumes the
                // response.
                context.put("eicRequestType", new Integer(54));
                contactEICModuleRule.execute(context);
                logger.error("---- RECEIVING THE RESPONSE OF CALLING TO GET ORDER DETAIL [ OMS WEB SERVICE ] ---- ");
                processOrderDetailsRule.execute(context);

            }

        }

    }

    /**
     * Looks up the agent IP for the multi-store code. A null IP throws ERROR_AGENT_NOT_FOUND, and
     * a found IP is only logged.
     */
    private void agentActive(String storeCode) {
        String ipAgent = NodeHelper.getInstance().getAgentIpMultiStore(storeCode);
        if (ipAgent == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_AGENT_NOT_FOUND);
        }
        logger.error(new StringBuffer().append("IP del agente: ").append(ipAgent).toString());
    }

    /**
     * True only for a non-null OMS ticket whose type is CANCEL_TRANSACTION and whose additional
     * subtype is SALE_GIFTS_PLAN. A null ticket gives false.
     */
    private boolean isCancelationOmsGiftSaleAndSaleOrder(TicketLiverpool ticketLiverpool) {
        return ticketLiverpool != null && ticketLiverpool.isTrxOms() && ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)
                && ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN);
    }

}
