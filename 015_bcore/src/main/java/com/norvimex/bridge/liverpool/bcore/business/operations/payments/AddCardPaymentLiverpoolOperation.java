package com.norvimex.bridge.liverpool.bcore.business.operations.payments;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.Tender;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataNipRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.exception.ConfirmCardPaymentRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.exception.ReadCardPaymentRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.representations.WarningData;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.promo.Event;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Provides support for Liverpool transactions.
 *
 */
public class AddCardPaymentLiverpoolOperation extends BaseTransactionalOperation
{
    /*
     * Injected rules
     */
    protected Rule validateTransactionTenderAllowedRule;
    protected Rule readPinpadMessageRule;
    protected Rule sendMessageVtolStoreRule;
    protected Rule readKeyboardMessageRule;
    protected Rule readScannerMessageRule;
    protected Rule readMsrMessageRule;
    protected Rule getCardPrefixRule;
    protected Rule validateCardTypeRule;
    protected Rule validateDilisaRule;
    protected Rule validateCorporatedDilisaRule;
    protected Rule validateCardPaymentForTransactionRule;
    protected Rule generateDILISAmessageRule;
    protected Rule processDILISAResponseRule;
    protected Rule processCardResponseRule;
    protected Rule generateLPCmessageRule;
    protected Rule generateEMVsaleMessageRule;
    protected Rule getSelectedPaymentRule;
    protected Rule createAndFilterCardPaymentPlanListRule;
    protected Rule generateTarjetaExternaMessageRule;
    protected Rule validatePaymentPromotionRule;
    protected Rule validatePromoSuggestedPaymentRule;
    protected Rule evaluateSuggestPromotionRule;
    protected Rule addEventPromoRule;
    protected Rule processFirstDayDiscountLiverpoolRule;
    protected Rule saveSerializedCardPaymentDataRule;
    protected Rule restoreCardPaymentContextRule;
    protected Rule updateVoucherNvramRule;
    protected Rule consumePromoAmountsRule;
    protected Rule processPinpadFallbackRule;
    protected Rule calculateInstallmentsAmountRule;
    protected Rule generatePrinterDocumentRule;
    protected Rule transformPrinterDocumentRule;
    protected Rule processTelephonicAuthorizationRule;
    protected Rule generateAmexEncriptMessageRule;
    protected Rule evaluateQPSpaymentRule;
    protected Rule saveForceKeysDataRule;
    protected Rule validateLimitsLiverpoolRule;
    protected Rule evaluateNextOferDilisaRule;
    protected Rule restoreFallbackContextRule;
    protected Rule saveFallbackContextRule;
    protected Rule validateCardPointsRule;
    protected Rule restoreCardPointsContextRule;
    protected Rule saveCardPointsContextRule;
    protected Rule processMobileNotAuthorizedRule;
    protected Rule processEglobalPaymentsRule;
    protected Rule addEglobalPaymentRule;
    protected Rule saveEJLinesRule;
    protected Rule validateRejectPaymentRule;
    protected Rule saveOperatorSessionRule;
    protected Rule checkAddCustomerToTicketRule;
    protected Rule getPaymentAmountRule;
    protected Rule calculateBalanceRule;
    protected Rule validateBasePaymentRule;
    protected Rule calculateSubtotalsForTicketRule;
    protected Rule addPaymentRule;
    protected Rule calculateTotalsForTicketRule;
    protected Rule validatePaymentsLimitRule;
    protected Rule evaluatePromotionsRule;
    protected Rule applyBenefitsRule;
    protected Rule approveOperationsRule;
    protected Rule loadOperatorSessionRule;
    protected Rule validateOperatorRoleRule;
    protected Rule validateMaxAllowedAmountPaymentRule;
    protected Rule validateItemToSendAgainRule;
    protected Rule addItemTicketPromoRule;
    protected Rule applyFirstDayDiscountRule;
    protected Rule applyFirstDayDiscountTaxRule;
    protected Rule proratedTotalDiscountsRule;
    protected Rule validatePaymentsToSplitRule;
    protected Rule validateCardSuburbiaRule;
    protected Rule validateDevolucionOnlineRule;
    protected Rule validatePaymentMethodPIFWarrantyRule;
    protected Rule generatePointsMCFidelityMessageRule;
    protected Rule processPointsMCFidelityResponseRule;
    protected Rule validateSaleAllowedByDeptCard;
    protected Rule processResponseEICCdpGetOnlineTokenRule;
    protected Rule contactEICModuleRule;
    protected Rule validateHashAccountRule;
    protected Rule processConsultaEstatusNIPResponseRule;
    protected Rule generateConsultaEstatusNIPMessageRule;
    protected Rule evaluateNIPDilisaRule;
    protected Rule processResponseEICGetInfoTransactionRule;
    protected Rule validateReturnProsaInfoTransactionRule;
    protected Rule validateCardValeSuburbiaRule;
    protected Rule processEglobalPaymentsDevRobustRule;
    protected Rule validateTentativeBalanceRule;
    protected Rule addTotalAtPaymentPromotionRule;
    protected Rule validatePagaTodoCardTypeRule;

    /**
     * Do a payment, with messages to External components.
     *
     * @param context Operation context.
     *
     * @return Nothing.
     */
    protected Object doitTransacted(Context context)
    {
        // Runs the real flow and saves state on the way out when a business exception ends the
        // attempt.
        try
        {
            // Locate the method that actually does the work.
            return doitTransacted2(context);
        }
        catch (BcAdditionalDataRequiredException e)
        {
            // Additional-data exceptions are rethrown without saving payment lines, because the
            // catch below would otherwise also match them.
            logger.debug("Error BcException:" + e, e);
            throw e;
        }
        catch (BcException e)
        {
            logger.debug("Error BcException:" + e, e);
            // If there is a payment line, save it.
            if (context.get("paymentEjLines") != null)
            {
                saveEJLinesRule.execute(context);
                saveOperatorSessionRule.execute(context);
            }
            throw e;
        }
    }

    /*
     * Real doit.
     */
    private Object doitTransacted2(Context context)
    {
    	// Reset the void flag
    	context.put("voidFlag", Boolean.FALSE);
        // Records this operation's name so later steps can tell which operation is in progress.
        context.put("thisOperation", AddCardPaymentLiverpoolOperation.class.getName());

        initOperation(context);

        // A TransactionLiverpool only resets the tender configuration and adds no payment.
        if (context.get("transaction") instanceof TransactionLiverpool)
        {
            initializeTenderConfig(context);
            return null;
        }
        
        OperatorSession session = (OperatorSession) context.get("session");

        // Cleanup if this is payment is from the scratch
        if (context.getBool("isFirstAttempt", false))
        {
            // Only a first attempt clears serialized data, and the points-accepted flags are
            // passed so those states can be treated differently.
            Util.cleanSerialized(session, context.getBool("puntosBancomerAccepted"), context.getBool("puntosMasterCardAccepted"));
        }

        checkAddCustomerToTicketRule.execute(context);

        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        // Bandera para saber si la transacción es una cancelación de transacción.
        boolean isCancelTransaction = false;

        // This ticket cast assumes the transaction is a TicketLiverpool.
        if (ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))
            isCancelTransaction = true;

        boolean isDevRbosutTransaction = false;
        // Bandera para sabers si es una devolución por devRobust (Atiende omnicanal)
        if (ticket.getType().is(TransactionSubtypeLiverpool.RETURN) && ticket.getCDPRefoundAvailable())
            isDevRbosutTransaction = true;

        // Bandera para saber si se ejecuto un mensaje de validacion.
        boolean confirmPayment = context.getBool("cardPaymentConfirmMessage", false);

        // Bandera para deterinar si se capturan datos de autorizacion telefonica
        boolean isTelephonicAuthorization = false;

        // Se determina si se capturan datos de autorizacion telefonica.
        if (!confirmPayment && context.get("cardPaymentAuthTel") != null)
            isTelephonicAuthorization = true;

        // Revisar si es cancelación, o devolución para validar desde omnicanal.
        if (context.get("tokens") == null && (isCancelTransaction || isDevRbosutTransaction))
        {
        	// Realizar la validación desde eGlobal
        	if (isCancelTransaction)
        	{
        		// Marks the eGlobal validation as pending before the rule runs.
        		context.put("eglobalValidatePending", Boolean.TRUE);
        		processEglobalPaymentsRule.execute(context);
        	}
        	else
        		processEglobalPaymentsDevRobustRule.execute(context);
            boolean needReturn = true;

            // Revisa que no exista error para continar, solo devolución
            if (context.getBool("isDevRobustAndNoPinPad", Boolean.FALSE))
            {
            	needReturn = false;
            }
            if (needReturn)
            {
                // una cancelación termina aqui.
                initializeTenderConfig(context);
                return null;
            }
        }

        // Obtener el monto de la transaccion
        if (isCancelTransaction)
        {
            // A cancellation does not capture an amount. The step name tells later rules that this
            // is an eGlobal cancel.
            context.put("cardPaymentStep", "cardPaymentCancelEglobal");
        }
        else
        {
            getPaymentAmountRule.execute(context);
            try
            {
                // Se verifica que NO se busque puntos Bancomer.
                if (!context.getBool("puntosBancomerAccepted", false) && !context.getBool("puntosMasterCardAccepted", false))
                {
                    // Si no se trata de lacarga de puntos, se realiza la validacion con la info original.
                    validateMaxAllowedAmountPaymentRule.execute(context);

                    // Se inicializa la variable PAYMENT_METHOD,
                    // de tal manera que se realiza la configuracion con los datos de la tarjeta bancaria.
                    context.remove("paymentMethod");
                }
            }
            catch (BcBusinessException e)
            {
                // Code 11170 ends the attempt quietly and resets the tender configuration.
                if (e.getCode() == 11170)
                {
                    initializeTenderConfig(context);
                    return null;
                }

                throw e;
            }
        }

        // Restaurar content de puntos tarjeta bancaria.
        restoreCardPointsContextRule.execute(context);

        // Bandera para determinar si se busca consultar puntos de tarjeta Bancomer
        boolean searchPuntosBancomer = context.getBool("searchPuntosBancomer", false);

        // Bandera para determinar si se busca consultar puntos de tarjeta MasterCard
        boolean searchPuntosMasterCard = context.getBool("searchPuntosMasterCard", false);

        // Variable de operación interna
        boolean searchCardPoints = (searchPuntosBancomer || searchPuntosMasterCard) ? true : false;

        // Realizar la captura autorización telefónica.
        if (isTelephonicAuthorization)
        {
            try
            {
                // Restaurar el contexto
                context.put("cardPaymentStep", "cardPaymentTelephonic");
                // The step name is set before the saved card-payment context is restored.
                restoreCardPaymentContextRule.execute(context);

                processTelephonicAuthorizationRule.execute(context);
                // Validate if confirmation need and response is approve.
                validateConfirmationRequired(context, searchCardPoints);
            }
            catch (BcAdditionalDataRequiredException e)
            {
                catchAndThrowBcAdditionalDataException(context, e);
            }
            catch (BcBusinessException e)
            {
                catchAndThrowBcAdditionalDataException(context, e);
            }
        }
        else if (confirmPayment)
        {
            context.put("cardPaymentStep", "cardPaymentConfirm");
            restoreCardPaymentContextRule.execute(context);
            // Read the pinpad confirmation message
            validateConfirm(context);

            // Procesar los errores de reverso o timeout del pinpad
            processPinpadError(context);
            
            // Validar los puntos de la tarjeta
            searchCardPoints = validateCardPoints(context);
            
            // Realizar las solicitucdes a eGlobal
            if (isCancelTransaction)
            {
	            try
	            {
					context.put("eglobalValidatePending", Boolean.TRUE);
					// The cancel flags are set before the rule runs. If more data is required, the
					// eGlobal payment is stored before state is saved.
					context.put("eglobalCancelingCards", Boolean.TRUE);
	            	processEglobalPaymentsRule.execute(context);
	            } catch (BcAdditionalDataRequiredException e) {
	            	// Guarda el contexto y payments lines.
	            	addEglobalPaymentRule.execute(context);
	            	catchAndThrowBcAdditionalDataException(context, e);
	            }
            }
            else if (isDevRbosutTransaction)
            {
                // Tells the devRobust rule to discount the card amount at confirmation.
                context.put("devRobustDiscountCardAmount", Boolean.TRUE);
    			processEglobalPaymentsDevRobustRule.execute(context);
            }
        }
        else
        {
            // Realiza las validaciones para un pago regular del flujo de la aplicacion.
            // Si se cancela la captura del pin block (Tarjeta Bancomer/dilisa)
            boolean isPinBlock = context.get("pinBlock") != null;
            // Returning with a pin block resumes from the saved context instead of starting a new
            // capture.
            if (isPinBlock)
            {
                // Continuar o terminar el flujo de captura de pinblok.
                context.put("cardPaymentStep", "cardPaymentPinBlock");
                restoreCardPaymentContextRule.execute(context);

            }

            // Capture the payment data (card number)
            processInput(context);

            if (isCancelTransaction)
            {
                // Capturar la tarjeta de pago nuevamente para realizar validaciones en eGlobal
                restoreCardPaymentContextRule.execute(context);
                // A cancellation re-reads the card only to validate the account against eGlobal.
                context.put("eglobalValidateAccount", Boolean.TRUE);
                processEglobalPaymentsRule.execute(context);
            }
            else
            {

                // Validar la informacion de la tarjeta
                // Si se trata de una devolucion por Back Office = true
                // Si se trata de un pago regular = false
                validateInputCard(context, isDevRbosutTransaction);
                // Validar los puntos de la tarjeta
                searchCardPoints = validateCardPoints(context);

                // The balance must be current before the limits are validated.
                calculateBalanceRule.execute(context);

                // Validar los pagos contra los limites.
                validateLimitsLiverpoolRule.execute(context);

                // Validar si el prefijo de tarjeta se permite en el departamento.
                try
                {
                    validateSaleAllowedByDeptCard.execute(context);
                }
                catch (BcBusinessException e)
                {
                    // 11170 ends the attempt without resetting the tender, unlike the earlier
                    // handling of the same code.
                    if (e.getCode() == 11170)
                    {
                        return null;
                    }

                    throw e;
                }

                // Validar los planes de pago, salvo en devoluciones sin plan de pago valido
                if (!isDevRbosutTransaction || context.getBoolean("devRobustValidPaymentPlan", Boolean.FALSE))
                {
                    try
                    {
                        validatePlansAndInstallments(context);
                    }
                    catch (BcBusinessException e)
                    {
                        if (e.getCode() == 11170)
                        {
                            return null;
                        }

                        throw e;
                    }
                }

                // Aplicar el promodiscount al monto total del pago mediante tarjeta.
                proratedTotalDiscountsRule.execute(context);

                try
                {
                    // Calcular promociones de pago
                    calculatePaymentPromotions(context, searchCardPoints);
                }
                catch (BcBusinessException e)
                {
                    // Code 51070 from the promotions step ends the attempt without adding a
                    // payment.
                    if (e.getCode() == 51070)
                    {
                        return null;
                    }
                    throw e;
                }
                // Invocacion a EIC para realizar la petición GetInfoTransaction
                // Consulta la información si es una devolución Prosa
                processGetInfoTrx(context);
            }

            validateDevolucionOnlineRule.execute(context);
            Boolean isNeedSendMsg60 = context.getBoolean("isNeedSendMsgVtol", Boolean.FALSE);
            // Send the message to VTOL Store only when required
            if (isNeedSendMsg60)
            {
                try
                {
                    logger.debug("antes de generateAndSendMessage");
                    // Prepare and send message to VTOL Store
                    generateAndSendMessage(context);
                    logger.debug("despues de generateAndSendMessage");
                }
                catch (BcAdditionalDataNipRequiredException e)
                {
                    logger.error("BcAdditionalDataNipRequiredException");
                    catchAndThrowBcAdditionalDataException(context, e);
                }
                // Process transaction response
                processResponse(context, searchCardPoints);
            }
            else
            {
                try
                {
                    Map responseMap = new HashMap();
                    responseMap.put("authorizationCode", "");
                    responseMap.put("authorizationType", "APROBACION_DEV_OFFLINE_LIMITE");
                    responseMap.put("responseMessage", "");
                    responseMap.put("responseCode", new Integer(0));
                    context.put("cardPaymentResponseMap", responseMap);
                    // Pinpad entries still need confirmation, even offline.
                    validateConfirmationRequired(context, searchCardPoints);
                }
                catch (BcAdditionalDataRequiredException e)
                {
                    catchAndThrowBcAdditionalDataException(context, e);
                }
            }
        }

        // Guardar datos en las lineas de pago
        saveEJLinesRule.execute(context);

        // Agregar el pago con tarjeta a la transaccion si la tarjeta NO es de puntos y NO es de cancelacion.
        if (!isCancelTransaction && !searchCardPoints)
            addCardPayment(context, ticket, isDevRbosutTransaction);

        // Se agrega el pago de cancelacion.
        if (isCancelTransaction)
            addEglobalPaymentRule.execute(context);

        // A points query ends with the points slip instead of a payment.
        if (searchCardPoints)
            generateSearchPuntos(context, null);

        return null;
    }

    // Genera la impresion cuando solo se consultan los puntos de la tarjeta.
    private void generateSearchPuntos(Context context, String msg)
    {
        Transaction transaction = (Transaction) context.get("transaction");
        TicketDataLiverpool ticketData = (TicketDataLiverpool) RepresentationsFactory.createTicketData(transaction, context);
        // A message is shown as a single warning on the points slip.
        if (msg != null)
        {
            List warningList = new ArrayList();
            Warning warningData = new Warning();
            warningData.setMessage(msg);
            warningData.setTitle("");
            warningData.setLarge(Boolean.FALSE);
            warningList.add(warningData);
            context.put("warningList", warningList);
        }

        context.put("ticketDataToPrinter", ticketData);
        // The points slip is printed, then the tender is reset and the points context is saved for
        // the next attempt.
        context.put("printerTemplate", "puntosBmer.vcl");
        generatePrinterDocumentRule.execute(context);
        transformPrinterDocumentRule.execute(context);
        initializeTenderConfig(context);

        // Save the Card Payment serializable data to session
        saveCardPointsContextRule.execute(context);
        saveOperatorSessionRule.execute(context);
    }

    /**
     * Validate the confirmation.
     *
     * @param context Operation context.
     */
    private void validateConfirm(Context context)
    {
        readPinpadMessageRule.execute(context);
    }

    /**
     * Prepare and send message to VTOL Store.
     *
     * @param context Operation context.
     */
    private void generateAndSendMessage(Context context)
    {
        // Prepare message to VTOL Store
        generateMessage(context);

        // Send message to VTOL Store
        sendMessage(context);
    }

    /**
     * Prepare message to VTOL Store.
     *
     * @param context Operation context.
     */
    private void generateMessage(Context context)
    {
        InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
        LiverpoolCardPrefix prefix = (LiverpoolCardPrefix) context.get("cardPrefix");
        String cardType = (String) context.get("cardPaymentCardType");
        EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");

        // Sin datos de tarjeta del pin pad se requiere leer la tarjeta de nuevo
        if (EntryMethodData.PPAD.is(inputType) && inputDTO != null && inputDTO.getTokensBinExcepcion() == null 
        		&& inputDTO.getTrack2BinExcepcion() == null && inputDTO.getTokens() == null && inputDTO.getTrack1() == null 
        		&& inputDTO.getTrack2() == null)
        {
            throw new ReadCardPaymentRequiredException(context);
        }
        boolean cardPaymentNormalReverse = context.getBool("cardPaymentNormalReverse", false);
        logger.debug("Verificar App, doble mensaje, cardPaymentNormalReverse: " + cardPaymentNormalReverse);

        // isPropia decides whether a NIP check may happen. A bancariaPropia card qualifies only
        // when the card was signed (autografa), which assumes inputDTO is not null.
        boolean isPropia = cardType != null && (cardType.equals("bancariaPropia") && inputDTO.isAutografa()
            || cardType.equals("dilisa") || cardType.equals("dilisaSuburbia"));
        logger.debug("RET-393 isPropia: " + isPropia);
        // Se valida si es una tarjeta propia o una DILISA
        if (isPropia)
        {
            // Se obtiene la informacion de la tienda para saber si se a activado la opción de DILISA NIP
            logger.debug("RET-393 entre a preparar el mensaje 16");
            StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");                                     
            if (storeOptions.isDilisaNip())
            {
                TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
                TransactionSubtype transactionType = ticket.getType();
                boolean isDev = transactionType != null && transactionType.is(TransactionSubtypeLiverpool.RETURN);

                // Se establece la serie del pinpad en la transaccion si no se tiene
                if (context.get("pinpadSerial") != null && ticket.getSeriePinpad() == null)
                {
                    String serie = (String) context.get("pinpadSerial");
                    ticket.setSeriePinpad(serie);
                }

                // Se prepara los datos para generar el mensaje 16
                evaluateNIPDilisaRule.execute(context);
                ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
                boolean isterminalWeb = Util.isWebTerminal(context, terminalDao);
                logger.debug("context.getBool(ContextKeysLiverpool.IS_REQUEST_NIP, false): " + context.getBool("isRequestNip", false));
                logger.debug("isterminalWeb: " + isterminalWeb + " isDev: " + isDev + " inputType: " + inputType);
                if (inputType != null)
                {
                    logger.error("inputType.toString():" + inputType.toString());
                }

                // Solamente realizar el envío de mensajes para validación de NIP
                // para pagos leidos por pin pad.
                if (!isterminalWeb && !isDev && inputType != null && inputType.is(EntryMethodData.PPAD)
                    && context.getBool("isRequestNip", false) && !cardPaymentNormalReverse)
                {
                     logger.debug("RET-393 se envia el mensaje 16");
                    // Se envia mensaje 16 antes de proceder con la venta para obtener los datos de la tarjeta
                    generateConsultaEstatusNIPMessageRule.execute(context);
                    // Se envia el mensaje 16 a vtolstore
                    sendMessage(context);
                    // Se procesa la respuesta del mensaje 16
                    processConsultaEstatusNIPResponseRule.execute(context);

                    // Se revisa si es dilisaNIP y si se activa la solicitud del NIP
                    boolean isDilisaWithNip = context.getBool("isdilisaWithNip", false);
                    // Se revisa si se activa la solicitud del NIP
                    boolean isNipSeted = context.getBool("isNipSeted", false);
                    logger.error("isDilisaWithNip:" + isDilisaWithNip + "isNipSeted:" + isNipSeted);
                    // Either flag from the message 16 response requires the NIP.
                    if (isDilisaWithNip || isNipSeted)
                    {
                         logger.debug("pedire nip...");
                        // Se indica que la NIP fue solicitada y mensaje 12 podra ser enviado o cancelado.
                        context.put("cardPaymentNeedPinBlock", Boolean.TRUE);
                        // Flags the pin block as required before asking for the NIP, so the
                        // resumed flow knows message 12 may follow.
                        throw new BcAdditionalDataNipRequiredException(context);
                    }
                }
            }
        }
        // Se obtiene el contexto de la sesion
        OperatorSession session = (OperatorSession) context.get("session");
        // Se obtiene del session options las variables cardPaymenData
        Map cardPaymentData = (Map) session.getSerializedOptions().get("cardPaymentData");
        // Si se selecciono para dilisa si es nip se agrega al context
        if (cardPaymentData != null && cardPaymentData.get("isNipSeted") != null)
        {
            context.put("isNipSeted", cardPaymentData.get("isNipSeted"));
        }

        boolean searchPuntosBancomer = context.getBool("searchPuntosBancomer", false);
        boolean searchPuntosMasterCard = context.getBool("searchPuntosMasterCard", false);
        boolean puntosMasterCardAccepted = context.getBool("puntosMasterCardAccepted", false);

        if (prefix != null)
        {
            logger.error("prefix.getBankLiverpool():" + prefix.getBankLiverpool() + "ConstantsLiverpoolModel.BANK_CODE_AMEX:"
                + 4 + "ConstantsLiverpool.PinpadConstant.CONTACTLESS:"
                + ConstantsLiverpool.PinpadConstant.CONTACTLESS);

            if (prefix.getBankLiverpool() != null)
            {
                logger.error(" prefix.getBankLiverpool().getId(): " + prefix.getBankLiverpool().getId());
            }
            if (inputDTO.getInputMode() != null)
            {
                logger.error(" inputDTO.getInputMode():" + inputDTO.getInputMode());
                logger.debug("entrando al InputType" + inputType);
            }
        }
        // Revisar si se razlixa una consulta de puntos de tarjeta bancaria
        if (searchPuntosBancomer)
        {
            logger.debug("searchPuntosBancomer" + searchPuntosBancomer);
            generateEMVsaleMessageRule.execute(context);
        }
        else if (!searchPuntosMasterCard && !puntosMasterCardAccepted)
        {
            // La tarjeta es AMEX.
            if (prefix != null && prefix.getBankLiverpool() != null
                && prefix.getBankLiverpool().getId() == 4)
            {
                // Revisar si el modo de entrada es SMART CHIP o CONTACTLESS
            	logger.debug("inputDTO.getInputMode() amex:" + inputDTO.getInputMode());
            	
                // Chip or contactless AMEX entries get the encrypted message. Other AMEX entries
                // use the external-card message.
                if (inputDTO.getInputMode() != null && (inputDTO.getInputMode().intValue() == InputMessageLiverpoolDTO.SMART_CHIP.intValue() || inputDTO.getInputMode().equals(ConstantsLiverpool.PinpadConstant.CONTACTLESS)))
                {
                    generateAmexEncriptMessageRule.execute(context);
                }
                else
                {
                	logger.debug("REVERSOS SD1061112 tarjeta externa");
                    generateTarjetaExternaMessageRule.execute(context);
                }
            }
            // Tarjeta de propia
            else if (cardType != null && (cardType.equalsIgnoreCase("bancariaPropia")
                || cardType.equalsIgnoreCase("bancariaPropiaSuburbia")))
            {
                generateLPCmessageRule.execute(context);
            }

            // Cambiar a los nuevos tipos de Dilisa
            else if (cardType != null
                && (cardType.equalsIgnoreCase("dilisa") || cardType
                    .equalsIgnoreCase("dilisaSuburbia") || cardType
                    .equalsIgnoreCase("VALE_SUBURBIA")))
            {
            	logger.debug("REVERSOS SD1061112 dilisa");
                generateDILISAmessageRule.execute(context);
            }
            // Tarjeta externa incluye tarjeta Chip
            else if (inputType.is(EntryMethodData.PPAD))
            {
            	logger.debug("entrando execute 3");
                generateEMVsaleMessageRule.execute(context);
            }
            else if (inputType.is(EntryMethodData.KYD) || inputType.is(EntryMethodData.SCNR))
            {
                logger.debug("entrando generateTarjetaExternaMessageRule1  ");
                generateTarjetaExternaMessageRule.execute(context);
            }
            else
            {
                // Code 11140 is thrown when no message type matches the card and entry method.
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CARD_TYPE);
            }
        }
        else
        {
        	logger.debug("REVERSOS SD1061112 puntos master");
            generatePointsMCFidelityMessageRule.execute(context);
        }
    }

    /**
     * Send message to VTOL Store.
     *
     * @param context Operation context.
     */
    private void sendMessage(Context context)
    {
        // Send message to VTOL Store
        if (context.get("vtolStoreMessage") != null)
        {
            try
            {
                sendMessageVtolStoreRule.execute(context);
            }
            catch (BcBusinessException e)
            {
                // Si falla el envio se toma la respuesta de mensaje sin respuesta.
                context.put("vtolStoreResponse", ProcessMessageAbstractRule.getNoResponseMessage());
            }
        }
    }

    /**
     * Process message from VTOL Store.
     *
     * @param context Operation context.
     */
    private void processResponse(Context context, boolean searchCardPoints)
    {
        // Prepare data for card payment
        try
        {
            // Revsar la tarjeta con la que se solicitaron los puntos
            String cardType = (String) context.get("cardPaymentCardType");

            if (searchCardPoints)
            {
                if (context.getBool("searchPuntosBancomer", false))
                    processCardResponseRule.execute(context);
                else if (context.getBool("searchPuntosMasterCard", false))
                    processPointsMCFidelityResponseRule.execute(context);
            }
            // Tarjeta Master Card.
            else if (context.getBool("puntosMasterCardAccepted", false))
                processPointsMCFidelityResponseRule.execute(context);
            else if (cardType != null
                && (cardType.equalsIgnoreCase("dilisa")
                    || cardType.equalsIgnoreCase("bancariaPropia")
                    || cardType.equalsIgnoreCase("dilisaSuburbia")
                    || cardType.equalsIgnoreCase("bancariaPropiaSuburbia") || cardType
                    .equalsIgnoreCase("VALE_SUBURBIA")))
            {
                processDILISAResponseRule.execute(context);
            }
            else
                processCardResponseRule.execute(context);

            // Se valida si se encontro la bandera cardPaymentSendReverse,
            // si se encuentra la bandera de debe de proseguir ejecutar un reverso normal,
            // se debe de indicar la bandera cardPaymentNormalReverse y se envia el mensaje de reverso
            if (context.getBool("cardPaymentSendReverse", false))
            {
                logger.debug("voy a aplicar reverso ");
                context.put("cardPaymentNormalReverse", Boolean.TRUE);
                // Prepare and send message to VTOL Store
                generateAndSendMessage(context);
            }

            // Regenerar el mensaje de reverso sin enviarlo.
            else if (!searchCardPoints)
            {
                // Builds the reverse message without sending it and keeps it as
                // cardPaymentReverseMessage for later use. vtolStoreMessage is overwritten.
                context.put("cardPaymentNormalReverse", Boolean.TRUE);
                context.put("vtolStorePrepareEJReverse", Boolean.TRUE);
                generateMessage(context);
                // Se genera el mismo mensaje como un reverso.
                context.put("cardPaymentReverseMessage", context.get("vtolStoreMessage"));
            }

            // Validar la tarjeta de pago fue rechazada.
            validateRejectPayment(context, searchCardPoints);

            // Process error for invalid card type
            processMobileNotAuthorized(context, searchCardPoints);

            // Realizar la captura autorización telefónica.
            validateTelephonicAutorizationRequired(context, searchCardPoints);

            // Validate if confirmation need and response is approve.
            validateConfirmationRequired(context, searchCardPoints);
        }
        catch (BcAdditionalDataNipRequiredException e)
        {
            catchAndThrowBcAdditionalDataException(context, e);
        }
        catch (BcAdditionalDataRequiredException e)
        {
            catchAndThrowBcAdditionalDataException(context, e);
        }
        catch (BcBusinessException e)
        {
            // En consulta de puntos estos errores se imprimen en lugar de propagarse
            if (searchCardPoints && (e.getCode() == 11178 || e.getCode() == 11429))
            {
                generateSearchPuntos(context, e.getMessage());
            }
            else
                throw e;
        }

    }

    /**
     * Validate if the card payment was rejected.
     *
     * @param context Operation context.
     */
    private void validateRejectPayment(Context context, boolean searchPuntosBancomer)
    {
        if (searchPuntosBancomer)
            return;

        validateRejectPaymentRule.execute(context);
    }

    /**
     * Process error for card type not mobile authorized.
     *
     * @param context Operation context.
     */
    private void processMobileNotAuthorized(Context context, boolean searchPuntosBancomer)
    {
        if (searchPuntosBancomer)
            return;

        processMobileNotAuthorizedRule.execute(context);
    }

    /**
     * Process card response for telephonic authorization.
     *
     * @param context Operation context.
     */
    private void validateTelephonicAutorizationRequired(Context context, boolean searchPuntosBancomer)
    {
        if (!searchPuntosBancomer && context.getBool("cardPaymentNeedTelephonic", false))
        {
            StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

            if (storeOptions.getTelephonicAuthorization())
            {
                Map responseMap = (Map) context.get("cardPaymentResponseMap");

                // Take the message from response message or take a default message.
                String responseMessage = Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE");
                // Falls back to the default message unless the response carries a non-empty
                // responseMessage.
                if (responseMap != null && !responseMap.isEmpty())
                {
                    if (responseMap.get("responseMessage") != null && !((String) responseMap.get("responseMessage")).equals(""))
                    {
                        // Get the message value to display
                        responseMessage = (String) responseMap.get("responseMessage");
                    }
                }

                // Take the values and add to the session for recover later.
                List warningList = new ArrayList();
                WarningData wd = new WarningData();
                wd.setLarge(Boolean.FALSE);
                wd.setTitle("");
                wd.setMessage(responseMessage.trim());
                warningList.add(wd);

                OperatorSession session = (OperatorSession) context.get("session");

                // Add a field request, to capture the authorization data in the future
                FieldLiverpoolRequest fieldRequest =
                    new FieldLiverpoolRequest("originalCardPaymentAuthorization",
                        "dataType", "cardPaymentAuthTel",
                        "cardPaymentAuthTel");

                fieldRequest.putAdditionalInformation("displayErrorMessage", warningList);
                // The field request is stored in the session, so the telephonic authorization data
                // can be captured on the next attempt.
                session.addFieldRequest(fieldRequest);

                // Throw the BcAdditionalDataRequiredException to request the authorization data.
                throw new BcAdditionalDataRequiredException(session.getFieldRequests());
            }
            else
                throw new BcBusinessException("error.CICS_DIDNT_RECEIVE_MESSAGE",
                    11012);
        }
    }

    /**
     * Validate the confirmation for some type of card and eventually process response.
     *
     * @param context Operation context.
     */
    private void validateConfirmationRequired(Context context, boolean searchPuntosBancomer)
    {
        EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");

        // If the card need confirmation
        if (inputType != null && inputType.is(EntryMethodData.PPAD) && !searchPuntosBancomer)
        {
            context.put("cardPaymentNeedConfirm", Boolean.TRUE);
            throw new ConfirmCardPaymentRequiredException(context);
        }
    }

    /**
     * Validate and retrieve plans and calc installment values.
     *
     * @param context Operation context.
     */
    private void validatePlansAndInstallments(Context context)
    {
        // Se verifica que NO se busque puntos Bancomer. NO se debe de realizar todo el proceso siguiente
        if (!context.getBool("puntosBancomerAccepted", false) && !context.getBool("isExternalPromoPaymentPlan", false)
            && !context.getBool("puntosMasterCardAccepted", false))
        {
            createAndFilterCardPaymentPlanListRule.execute(context);

            // Assign amounts vector per card payment installment type.
            calculateInstallmentsAmountRule.execute(context);
        }
    }

    /**
     * Validate input card types.
     *
     * @param context Operation context.
     */
    private void validateInputCard(Context context, boolean isDevRbosutTransaction)
    {
        // Determinar el banco y el tipo de tarjeta de prefix
        getCardPrefixRule.execute(context);

        // Validar la tarjeta de vale suburbia
        validateCardValeSuburbiaRule.execute(context);

        // Validar la tarjeta de suburbia
        validateCardSuburbiaRule.execute(context);

        // Validar que tipo de cuenta es una cuenta
        validateCardTypeRule.execute(context);

        // Validar si es una dilisa corporativa por su prefix
        validateCorporatedDilisaRule.execute(context);

        // Validar que tipo de cuenta es Paga Todo Tarjetas
        validatePagaTodoCardTypeRule.execute(context);

        String cardType = (String) context.get("cardPaymentCardType");
        boolean isPropia =
            cardType != null
                && (cardType.equals("bancariaPropia")
                    || cardType.equals("dilisa")
                    || cardType.equals("bancariaPropiaSuburbia")
                    || cardType.equals("dilisaSuburbia") || cardType
                        .equals("VALE_SUBURBIA"));

        // Validar DILISA para tarjetas propias o sin tipo.
        if (cardType == null || isPropia)
        {
            validateDilisaRule.execute(context);
        }

        // Si se trata de una Devolución, se realiza la consulta a eGlobal
        if (isDevRbosutTransaction)
        {
            context.put("devRobustDiscountCardAmountKydMsr", Boolean.TRUE);
			processEglobalPaymentsDevRobustRule.execute(context);
        }
        getSelectedPaymentRule.execute(context);
        // Validar el monto maximo permitido para el pago.
        validateMaxAllowedAmountPaymentRule.execute(context);
        // Validate if transaction type allows the tender.
        validateTransactionTenderAllowedRule.execute(context);

        // Valida que el tipo de tarjeta de pago pueda realizar el tipo de transacción.
        validateCardPaymentForTransactionRule.execute(context);
    }

    private boolean validateCardPoints(Context context)
    {
        // Validar si se busca consulta los puntos de bancomer
        validateCardPointsRule.execute(context);

        boolean searchPuntosBancomer = context.getBool("searchPuntosBancomer", false);
        boolean searchPuntosMasterCard = context.getBool("searchPuntosMasterCard", false);

        // Variable de operación interna
        return (searchPuntosMasterCard || searchPuntosBancomer) ? true : false;
    }

    /**
     * Process request input.
     *
     * @param context Operation context.
     */
    private void processInput(Context context)
    {
        EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");
        if (inputType != null)
        {
            // The pinpad is read first. The keyboard, scanner and MSR rules still run afterwards
            // for every entry method.
            if (inputType.is(EntryMethodData.PPAD))
            {
                // Read card from pinpad by EMV way. (also can be activated in keyboard)
                restoreFallbackContextRule.execute(context);
                readPinpadMessageRule.execute(context);
                // On a fallback error, the fallback context and the session are saved before the
                // fallback rule runs, so a later attempt can restore them.
                if (context.getBool("isFallbackError", false))
                {
                    saveFallbackContextRule.execute(context);
                    saveOperatorSessionRule.execute(context);
                    processPinpadFallbackRule.execute(context);
                }
            }
            // Read card from keyboard.
            readKeyboardMessageRule.execute(context);
            // Read card from card scanner.
            readScannerMessageRule.execute(context);
            // Read card from magnetic card reader. (MSR)
            readMsrMessageRule.execute(context);
        }
    }

    /**
     * Process the pinpad timeout or reverse errors of the confirmation message.
     *
     * @param context Operation context.
     */
    private void processPinpadError(Context context)
    {
        logger.debug("102022 processPinpadError(Context context)");
        logger.debug("Context context : " + context);
        InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentConfirmDto");
        try
        {
        	// A null inputDTO throws here, and the catch only logs it.
        	logger.error("102022 inputDTO : " + inputDTO.toString());
        }
        catch (Exception e)
        {
        	logger.error("102022 inputDTO : " + e.getMessage());
        }
        if (inputDTO != null && (inputDTO.isTimeOut() || inputDTO.isReverseForty()))
        {
            TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

            Map responseMap = (Map) context.get("cardPaymentResponseMap");
            logger.debug("102022 responseMap : " + responseMap);
            // Si respCode = 4, messageCode != 28/29 => Si hubo problemas con la VT
            boolean isTelephonic = context.getBool("cardPaymentNeedTelephonic", false);
            // When telephonic authorization is needed and there was no timeout, the payment
            // continues unless responseCode is 4 with a messageCode other than 28 or 29.
            if (isTelephonic && inputDTO.isTimeOut() == false)
            {
                boolean continuePayment = true;
                if (responseMap != null)
                {
                    if (responseMap.get("messageCode") != null && responseMap.get("responseCode") != null)
                    {
                        Integer respCode = (Integer) responseMap.get("responseCode");
                        logger.error("102022 respCode : " + respCode);
                        String meesageCode = (String) responseMap.get("messageCode");
                        // String concatenation binds before the != test, so this always logs the
                        // bare meesageCode value.
                        logger.error("102022 meesageCode : " + meesageCode != null ? meesageCode : null);
                        if (respCode.intValue() == 4)
                        {
                            if (!meesageCode.equals("28") && !meesageCode.equals("29"))
                            {
                                continuePayment = false;
                            }
                        }
                    }
                }
                if (continuePayment)
                {
                    return;
                }
            }

            // Reverse-forty records the error in the EJ for every card type except bancariaPropia.
            if (inputDTO.isReverseForty())
            {
                String origAuthCode = null;
                if (responseMap != null)
                {
                    origAuthCode = (String) responseMap.get("authorizationCode");
                    logger.error("102022 origAuthCode : " + origAuthCode);
                }
                String message = inputDTO.getErrorMessage();
                if (message == null)
                {
                    message = Messages.get("pinpad.error.C54.1");
                    logger.error("102022 message : " + message);
                }
                
                String cardType = (String) context.get("cardPaymentCardType");
                logger.error("102022 cardType : " + cardType);
                if (cardType != null && !cardType.equalsIgnoreCase("bancariaPropia"))
                    Util.createMessageErrorForEJ(ticket, message, origAuthCode, "", context, "pinpadReverse");
            }

            if (inputDTO.isTimeOut())
                Util.createMessageErrorForEJ(null, null, null, "", context, "pinpadTimeout");

            String cardType = (String) context.get("cardPaymentCardType");
            // bancariaPropia cards and returns stop here, so no reverse message is sent and no
            // exception is thrown.
            if (cardType != null && cardType.equalsIgnoreCase("bancariaPropia"))
                return;

            // Validación para una transacción de devolución
            if (ticket.getType().is(TransactionSubtype.RETURN))
                return;

            // Marks the message as a pinpad reverse before it is generated, then aborts the
            // payment with 51206 after it is sent.
            context.put("cardPaymentPinpadReverseForty", Boolean.TRUE);
            // Prepare and send message to VTOL Store
            generateAndSendMessage(context);
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_PROCESSING_INPUT_MESSAGE_REV40);
        }
    }

    /**
     * Calculate promotions based on entered payment.
     *
     * @param context Operation context.
     */
    private void calculatePaymentPromotions(Context context, boolean searchPuntosBancomer)
    {
        // Points queries skip payment promotions.
        if (!searchPuntosBancomer)
        {
            // Evaluar y aplicar promociones.
            ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
            Boolean processPromotions = Util.isProcessPromotions(context, terminalDao);
            if (Boolean.TRUE.equals(processPromotions))
            {
                TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
                // Suggested promotions are evaluated only when the ticket has some.
                if (ticket != null && ticket.getSuggestedPromotion() != null && ticket.getSuggestedPromotion().size() > 0)
                {
                    OperatorSession session = (OperatorSession) context.get("session");
                    Transaction tx = session.getSerializedTransaction().getTransaction();

                    if (tx instanceof TicketLiverpool)
                    {
                        TicketLiverpool ticketLiverpoolOriginal = (TicketLiverpool) tx;
                        // SET ITEMS SPLITTEDS ONLY WHEN TRANSACTION SPLITTED
                        if ((ticketLiverpoolOriginal.getSplitTicketsSeguros() != null && ticketLiverpoolOriginal
                            .getSplitTicketsSeguros().size() > 0)
                            || ticketLiverpoolOriginal.getSplitTicketsMesaMES().size() > 0
                            || ticketLiverpoolOriginal.getSplitTicketsMKP().size() > 0)

                            tx = (TicketLiverpool) context.get("transaction");
                    }
                    // Se procesran las promociones si lo requiere.
                    evaluateSuggestedPromotions(context, tx, session);
                }
            }
        }
    }

    /**
     * Add the card payment to the operation.
     *
     * @param context                 Operation context.
     * @param ticket                  Transaction to process.
     * @param isDevRbosutTransaction  Whether the transaction is a devRobust return.
     */
    private void addCardPayment(Context context, TicketLiverpool ticket, boolean isDevRbosutTransaction)
    {
        OperatorSession session = (OperatorSession) context.get("session");
        // Force keys are saved twice. The second save, after addPaymentRule, captures the keys of
        // the payment lines.
        validateBasePaymentRule.execute(context);
        // Agregar el pago de tarjeta
        // Se guardan los datos en el contexto global

        saveForceKeysDataRule.execute(context);

        // Obtener de la BDD si se supporta promociones.
        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        Boolean processPromotions = Util.isProcessPromotions(context, terminalDao);

        // Se procesa el recalculo de manera inmediata referente al porcentaje de descuentos
        // sobre el monto capturado. Posteriormente se ejecuta addPaymentRule
        // donde se procesa como pago esa misma cantidad.
        processFirstDayDiscountLiverpoolRule.execute(context);

        // Validar los planes de pago, salvo en devoluciones sin plan de pago valido.
        if (!isDevRbosutTransaction || context.getBoolean("devRobustValidPaymentPlan", Boolean.FALSE))
        {
            // Add card Payment Plan to transaction (Only if it does applied);
            validatePlansAndInstallments(context);
        }

        // Evaluar si es un pago QPS.
        evaluateQPSpaymentRule.execute(context);

        // Validar el hash de la cuenta
        validateHashAccountRule.execute(context);

        // A token is requested from EIC only when an earlier rule set a request type.
        if (context.get("eicRequestType") != null)
        {
            // Solicitar el token al modulo EIC.
            contactEICModuleRule.execute(context);
            processResponseEICCdpGetOnlineTokenRule.execute(context);
        }

        addPaymentRule.execute(context);

        // Agregar llaves para la posible imporesión en caso de generar payment lines.
        saveForceKeysDataRule.execute(context);

        // Promotions are skipped on hipoteca verde transactions.
        if (Boolean.TRUE.equals(processPromotions) && !ticket.isTrxHipotecaVerde())
        {
            // Clears any event left from a previous step before the automatic promotions are
            // added.
            context.put("event", null);
            // Validar si es necesario aplicar la oferta correcta de Dilisa
            evaluateNextOferDilisaRule.execute(context);

            // Agregar promociones automaticas, si se puede.
            addEventPromoRule.execute(context);

            // Evaluate promotions
            evaluatePromotionsRule.execute(context);

            evaluateSuggestPromotionRule.execute(context);

            // Se valida las promociones sugeridas. Se eliminan y se regeneran.
            ticket.processSuggestedEvent(false);

            boolean eventSend = sendSuggestEventPromo(context, ticket.getSuggestedEvent());
            if (eventSend)
            {
                // Evaluate promotions
                evaluatePromotionsRule.execute(context);
            }

            // Apply promotions on transaction
            applyBenefitsRule.execute(context);
        }

        // Totals are computed again after the benefits and again after the first-day discount and
        // promo amounts, so the limit check sees final values.
        calculateSubtotalsForTicketRule.execute(context);
        calculateTotalsForTicketRule.execute(context);

        // Recalcular totales
        calculateBalanceRule.execute(context);

        //Aplica el descuento primer dia
        applyFirstDayDiscountTaxRule.execute(context);
        if (context.get("firstDayPromotion") != null)
        {
            applyFirstDayDiscountRule.execute(context);
        }
        // Promo amounts are consumed only for non-points payments.
        if (!context.getBool("puntosBancomerAccepted", false) && !context.getBool("puntosMasterCardAccepted", false))
        {
            // Consumir las promociones de monto disponibles.
            consumePromoAmountsRule.execute(context);
        }

        calculateSubtotalsForTicketRule.execute(context);
        calculateTotalsForTicketRule.execute(context);
        calculateBalanceRule.execute(context);

        // Validar que el importe de pagos sea mayor al importe de la transaccion.
        validatePaymentsLimitRule.execute(context);

        // Valida que el pago por tarjeta de crédito con banco PIF tenga garantía
        validatePaymentMethodPIFWarrantyRule.execute(context);

        // Ajustar el voucher para los logs.
        updateVoucherNvramRule.execute(context);

        // Remove the serializable data;
        Util.cleanSerialized(session, false, false);

        // Save the operator session
        saveOperatorSessionRule.execute(context);
    }

    /**
     * Initialise operation data.
     *
     * @param context Operation context.
     */
    private void initOperation(Context context)
    {
        loadOperatorSessionRule.execute(context);

        // Guardar la transaccion actual
        OperatorSession session = (OperatorSession) context.get("session");
        // The session must already hold a serialized transaction. This line assumes it is not
        // null.
        Transaction tx = session.getSerializedTransaction().getTransaction();
        context.put("transaction", tx);

        // Validate if was selected payments to split.
        validatePaymentsToSplitRule.execute(context);

        approveOperationsRule.execute(context);

        // Leer si la operacion es de venta o de cancelacion.
        Boolean voidFlag = (Boolean) context.get("voidFlag");

        // Reset to FALSE just before initOperation, so this always chooses the payment role.
        if (Boolean.TRUE.equals(voidFlag))
        {
            context.put("userRole", "pos-cancel-payment-transaction");
            context.put("userAuthorizationRequest", "voidPayment");
        }
        else
        {
            context.put("userRole", "pos-payment-transaction");
            context.put("userAuthorizationRequest", "addPaymentToTransaction");
        }

        validateOperatorRoleRule.execute(context);
    }

    private void evaluateSuggestedPromotions(Context context, Transaction tx, OperatorSession session)
    {
        if (tx instanceof TicketLiverpool)
        {
            TicketLiverpool ticket = (TicketLiverpool) tx;

            boolean processTentative = true;

            try
            {
                addTotalAtPaymentPromotionRule.execute(context);
                // Validar la promoção del pago con el umbral o maximos
                validatePaymentPromotionRule.execute(context);
                // validacion de reglas especificas
                validatePromoSuggestedPaymentRule.execute(context);
            }
            catch (BcBusinessException e)
            {
                // Code 51068 skips the tentative recalculation. Any other business error
                // propagates.
                if (e.getCode() == 51068)
                {
                    processTentative = false;
                }
                else
                    throw e;
            }

            if (processTentative)
            {
                DecimalNumber afterBalance = null;
                // The flags mark the next addPaymentRule call as a tentative payment used only to
                // evaluate suggested promotions.
                context.put("isTemporaryPayment", Boolean.TRUE);
                context.put("isCalculatingTentative", Boolean.TRUE);

                // Se agrega pago temporal para evaluar promociones sugeridas.
                addPaymentRule.execute(context);

                //recalcular promociones de pago
                recalculatePaymentPromotions(context);

                validateItemToSendAgainRule.execute(context);

                if (context.get("updateItemList") != null)
                {
                    // Agregar el item para envio.
                    addItemTicketPromoRule.execute(context);

                    // Evaluate promotions
                    evaluatePromotionsRule.execute(context);
                    evaluateSuggestPromotionRule.execute(context);
                    applyBenefitsRule.execute(context);
                }

                // Obtener las promociones sugeridas pendientes de enviar.
                List suggestedToSend = ticket.processSuggestedEvent(true);
                boolean eventSend = sendSuggestEventPromo(context, suggestedToSend);
                if (eventSend)
                {
                    // Evaluate promotions
                    evaluatePromotionsRule.execute(context);
                    recalculatePaymentPromotions(context);
                }

                // Save total balance and remove last payment
                afterBalance = ticket.getTotalBalance();
                // Drops the temporary payment added above, on the assumption that it is the last
                // one in the list; the balance read first still includes it.
                if (ticket.getPayments() != null && ticket.getPayments().size() > 0)
                    ticket.getPayments().remove(ticket.getPayments().size() - 1);

                // Re-sends the same suggested events after the temporary payment is removed, so
                // the promotions are evaluated against the ticket without it.
                if (eventSend)
                {
                    sendSuggestEventPromo(context, suggestedToSend);
                    // Evaluate promotions
                    evaluatePromotionsRule.execute(context);
                }
                // Recalcular todo de nuevo.
                recalculatePaymentPromotions(context);

                if (context.get("paymentAmount") != null)
                {
                    DecimalNumber paymentAmount = (DecimalNumber) context.get("paymentAmount");

                    // El afterBalance no debe ser positivo
                    if (afterBalance.greater(DecimalNumber.ZERO))
                        afterBalance = DecimalNumber.ZERO;

                    // paymentAmount + afterBalance, where afterBalance is zero or negative.
                    paymentAmount = paymentAmount.add(afterBalance);
                    context.put("paymentAmount", paymentAmount);
                }
                context.put("isCalculatingTentative", Boolean.FALSE);
            }
        }
    }

    /**
     * Recalculate totals, payment promotions and balance.
     *
     * @param context Operation context.
     */
    private void recalculatePaymentPromotions(Context context)
    {
        // Order matters: subtotals, then suggested promotions, tentative balance, benefits and
        // totals, with the balance last.
        calculateSubtotalsForTicketRule.execute(context);
        evaluateSuggestPromotionRule.execute(context);
        validateTentativeBalanceRule.execute(context);
        applyBenefitsRule.execute(context);
        calculateTotalsForTicketRule.execute(context);

        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        // Plans and installments are recalculated only when the tentative balance flag is set.
        if (Boolean.TRUE.equals(ticket.getProperties().get("isTentativeBalance")))
        {
            // Add card Payment Plan to transaction (Only if it does applied);
            createAndFilterCardPaymentPlanListRule.execute(context);
            calculateInstallmentsAmountRule.execute(context);
        }

        calculateBalanceRule.execute(context);
    }

    // Envia los eventos de promociones sugeridas pendientes.
    private boolean sendSuggestEventPromo(Context context, List suggestEvents)
    {
        boolean eventSend = false;
        Iterator i = suggestEvents.iterator();
        while (i.hasNext())
        {
            TicketLiverpool.SuggestedEvent sugEvent = (TicketLiverpool.SuggestedEvent) i.next();

            // Solamente reenviar el bloque de nota cuando no ha sido evaluado o responda con una secuencia mayor a cero
            if (sugEvent.isDispatched() && (!sugEvent.isDispatched() || sugEvent.getSequence() <= 0))
            {
                continue;
            }

            Event event = new Event();
            event.setId(sugEvent.getEvent());
            event.setType("TRX");
            event.setPromoSequence(sugEvent.getSequence());
            context.put("event", event);
            addEventPromoRule.execute(context);
            sugEvent.setSequence(event.getPromoSequence());
            eventSend = true;
            // Flips the dispatched flag rather than setting it, so a second pass over the same
            // list turns it back to false.
            sugEvent.setDispatched(!sugEvent.isDispatched());
        }

        return eventSend;
    }

    /**
     * Initialize the tender configuration to all.
     *
     * @param context Operation context.
     */
    private void initializeTenderConfig(Context context)
    {
        // Initialize tender configuration to all options.
        TerminalTenderConfig terminalTenderConfig = new TerminalTenderConfig();
        // An empty tender descriptor and type code reset the configuration to all tenders.
        Tender tender = new Tender();
        tender.setDescriptor("");
        tender.setTenderTypeCode("");
        terminalTenderConfig.setTender(tender);
        context.put("terminalTenderConfig", terminalTenderConfig);
    }

    /**
     * Guarda el estado y vuelve a lanzar la excepcion.
     *
     * @param context Operation context.
     */
    private void catchAndThrowBcAdditionalDataException(Context context, BcBusinessException e)
    {
        // Se guarda el estado.
        saveSerializedCardPaymentDataRule.execute(context);
        // If there is a payment line, save it.
        if (context.get("paymentEjLines") != null)
            saveEJLinesRule.execute(context);

        saveOperatorSessionRule.execute(context);
        throw e;
    }

    /**
     * Realiza la consulta de la informacion de una devolucion para Prosa.
     *
     * @param context Operation context.
     */
    private void processGetInfoTrx(Context context)
    {
        logger.debug("Ejecuta processGetInfoTrx");

        if (context.getBool("isRefundProsa", false))
        {
            logger.debug("Es devolucion Prosa");
            TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

            // The info query is made only once per ticket. The validation always runs.
            if (ticket != null && ticket.getInfoTransaction() == null)
            {
                // Primero se debe de realizar la consulta a Info
                context.put("eicRequestType", new Integer(43));

                contactEICModuleRule.execute(context);
                processResponseEICGetInfoTransactionRule.execute(context);
            }

            // Segundo validar si se pidio y se respondio la consulta info
            validateReturnProsaInfoTransactionRule.execute(context);
        }
    }
}
