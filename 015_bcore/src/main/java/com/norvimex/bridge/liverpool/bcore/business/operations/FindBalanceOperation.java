package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.ReadCardPaymentRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.representations.EntryMethodLiverpoolData;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Operacion principal para la consulta de saldos a tarjetas.
 */
public class FindBalanceOperation extends BaseTransactionalOperation {

    /**
     * Inyecccion del objeto ContactEICModuleRule
     */
    protected Rule contactEICModuleRule;

    /**
     * Inyecccion del objeto ValidateDilisaRule
     */
    protected Rule validateDilisaRule;

    /**
     * Inyecccion del objeto GetCardPrefixRule
     */
    protected Rule getCardPrefixRule;

    /**
     * Inyecccion del objeto ValidateCardTypeRule
     */
    protected Rule validateCardTypeRule;

    /**
     * Inyecccion del objeto LoadConfigurationRule
     */
    protected Rule loadConfigurationRule;

    /**
     * Inyecccion del objeto ReadMsrMessageRule
     */
    protected Rule readMsrMessageRule;

    /**
     * Inyecccion del objeto GenerateValeMonederoPaymentMessageRule
     */
    protected Rule generateValeMonederoPaymentMessageRule;

    /**
     * Inyecccion del objeto SendMessageVtolStoreRule
     */
    protected Rule sendMessageVtolStoreRule;

    /**
     * Inyecccion del objeto ProcessValeMonederoPaymentMessageRule
     */
    protected Rule processValeMonederoPaymentMessageRule;

    /**
     * Inyecccion del objeto ValidateValeMonederoAccountRule
     */
    protected Rule validateValeMonederoAccountRule;

    /**
     * Inyecccion del objeto ReadKeyboardMessageRule
     */
    protected Rule readKeyboardMessageRule;

    /**
     * Inyecccion del objeto ReadScannerMessageRule
     */
    protected Rule readScannerMessageRule;

    /**
     * Inyecccion del objeto ReadPinpadMessageRule
     */
    protected Rule readPinpadMessageRule;

    /**
     * Inyecccion del objeto GeneratePrinterDocumentRule
     */
    protected Rule generatePrinterDocumentRule;

    protected Rule saveElectronicJournalRule;

    protected Rule confirmDigitsMonederoRule;

    /**
     *  Inyección del objeto LoadOperatorSessionRule
     */
    protected Rule loadOperatorSessionRule;

    protected Rule validateCardSuburbiaRule;

    /**
     * Regla encargada de procesar la información proveniente de uCom para una consulta de saldo.
     */
    protected Rule processResponseConsultaSaldoRule;

    protected Rule findBalanceValidateRule;

    protected Rule validateMonederoFindBalanceRule;

    protected Rule readWebMessageRule;

    protected Rule validateCardsPaymentsRule;

    protected Rule validateAccountWalletRule;

    protected Rule evaluateNIPDilisaRule;

    protected Rule validateCardValeSuburbiaRule;

    //Regla para validaciones del monedero para la consulta de saldos SUBURBIA
    protected Rule processResponseEICConsultaSaldoCreditoConsumoRule;

    /**
     * Use this method to implement operations with transactional execution enabled
     *
     * @param context Contains data been processed by this command.
     *
     * @return See {@link com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation}.
     */
    @Override
    protected Object doitTransacted(Context context) {
        logger.error("Inicia FindBalanceOperation...");

        // Loading store configuration.
        loadConfigurationRule.execute(context);

        //Consulta sesion para monedero electronico
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions)context.get("storeOptions");
        // Only a present store configuration with the robust e-wallet option enabled turns this
        // on; a missing storeOptions counts as disabled here.
        boolean isRobustecido = (storeOptions!=null && storeOptions.isEnabledMonederoRobustecido())?true:false;
        if(isRobustecido){
            // A failure to load the operator session of any kind is reported as business error
            // 11345 in place of the original exception.
            try {
                loadOperatorSessionRule.execute(context);
            } catch (Exception e) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CONSULTS_LOGGED_OPERATOR);
            }
        }

        // This runs before any input is read, so it can only rely on configuration and operator
        // session data already in the context.
        validateMonederoFindBalanceRule.execute(context);
        // Reading Input

        processInput(context);

        // A business failure here is only logged; the flow then depends on whatever
        // "validateAccountWallet" value the rule left in the context.
        try {
            validateAccountWalletRule.execute(context);
        } catch (BcBusinessException ex) {
            logger.debug("Error: " + ex, ex);
        }

        // If the rule never stored "validateAccountWallet", the account is treated as not being an
        // e-wallet.
        Boolean isAccountEwallet = (Boolean)context.get("validateAccountWallet", Boolean.FALSE);

        // Dilisa cards take this validation branch even when the account is an e-wallet; the
        // e-wallet rejection only comes after it.
        if (!isAccountEwallet || "dilisa".equals(context.get("cardPaymentCardType"))) {
            // This dereferences storeOptions without a null check, unlike the check made when
            // isRobustecido was computed.
            if (  storeOptions.isDilisaNip2() ) {

                context.put("validateLpcMonedero", Boolean.TRUE);
                getCardPrefixRule.execute(context);
                validateCardSuburbiaRule.execute(context);
                validateCardTypeRule.execute(context);
                evaluateNIPDilisaRule.execute(context);

                // The flag is set before the rule runs, so it is still in the context whether or
                // not the rule throws.
                try {
                    context.put("isValidateAccountMonedero", Boolean.TRUE);
                    validateDilisaRule.execute(context);
                } catch (BcAdditionalDataRequiredException e) {
                    // Requests for additional data are rethrown so the caller can prompt for more
                    // input; the handlers below would otherwise swallow them.
                    throw e;
                } catch (BcBusinessException bcE){
                	// Error 11096 propagates only when the entry method is known and is not the
                	// scanner; every other business error here is ignored.
                	if(bcE.getCode() == 11096){
                		EntryMethodData inputType = (EntryMethodData)context.get("entryMethod");
                		if ( (bcE.getCode() == 11096) && inputType != null && !inputType.is(EntryMethodData.SCNR)) {
                			throw bcE;
                		}
                	}
                } catch(Exception e){
                    logger.debug("No se ingreso dilisa");
                }

                confirmDigitsMonederoRule.execute(context);

                InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
                EntryMethodData inputType = (EntryMethodData)context.get("entryMethod");

                // A pinpad entry that produced no track, token or BIN-exception data means the
                // card still has to be read, so the read is requested again.
                if (storeOptions.isDilisaNip2() && EntryMethodData.PPAD.is(inputType) && inputDTO != null &&
                        inputDTO.getTokensBinExcepcion() == null && inputDTO.getTrack2BinExcepcion() == null &&
                        inputDTO.getTokens() == null && inputDTO.getTrack1() == null && inputDTO.getTrack2() == null) {

                    throw new ReadCardPaymentRequiredException(context);
                }

                validateValeMonederoAccountRule.execute(context);
            
            } else {
                getCardPrefixRule.execute(context);
                validateCardValeSuburbiaRule.execute(context);
                validateCardSuburbiaRule.execute(context);
                validateCardTypeRule.execute(context);
            }
        }

        // E-wallet accounts are always rejected with 11506 at this point, after the card
        // validations above have already run.
        if (isAccountEwallet) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_EWALLET_FINDBALANCE);
        }

        boolean isDilisa = true;

        // The default "" keeps the equals calls below from failing when no card type was stored.
        String cardType = (String) context.get("cardPaymentCardType", "");

        //SUBURBIA si es vale suburbia regresamos valor para validar el conumo de nuevo contrato
        if(cardType.equals("VALE_SUBURBIA")){
             isDilisa = false;
             // Vale Suburbia cards skip the Dilisa check and ask the EIC module for request type
             // 58.
             context.put("eicRequestType", new Integer(58));
        } else {
            // This second Dilisa validation only sets the isDilisa flag; a business error here is
            // not passed on.
            try {
                validateDilisaRule.execute(context);
            } catch (BcBusinessException e) {
                // Don't worry, we only care about it for the first time.
                isDilisa = false;
            }
        }

        // isAccountEwallet cannot be true here, because that case already threw above, so this
        // block always runs.
        if (isAccountEwallet == null || !isAccountEwallet.booleanValue()) {

            boolean isScannedMon = false;
            boolean isWeb = false;
            InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
            boolean isMonederoRobustecido = Util.isMonederoRobustecido(storeOptions, inputDTO);

            EntryMethodData entryMethod = (EntryMethodData)context.get("entryMethod");

            if(inputDTO!=null && entryMethod!=null){

                String account = "";
                if(inputDTO.getAccount()!=null){
                    account = inputDTO.getAccount();
                }

                // A scanned account of exactly 13 characters, or of 24 or more, counts as a
                // scanned e-wallet; for example 12 or 14 characters do not.
                if ((account.length()>=24 || account.length()==13) && entryMethod.is(EntryMethodData.SCNR)) {
                    isScannedMon = true;
                }

                // A keyed account is checked by its content only when the input DTO did not
                // already mark it as a robust e-wallet.
                if (!isMonederoRobustecido && entryMethod.is(EntryMethodData.KYD)) {
                    isMonederoRobustecido = Util.validateMonederoRobustecido(account);
                }

                //Validacion para NIP monedero robustecido
                findBalanceValidateRule.execute(context);

            // entryMethod is non-null here, because this check sits inside the null check on
            // inputDTO and entryMethod.
            if (entryMethod.is(EntryMethodLiverpoolData.WEB)) {
                    isWeb = true;
            }
            }

            // Any one of these signals routes the card through e-wallet account validation below.
            boolean isValeMonedero = cardType.equals("bancariaPropia") || (isRobustecido && isDilisa) || isScannedMon || isMonederoRobustecido || isWeb;

            // Suburbia card types are left out even when they would otherwise qualify as vale
            // monedero.
            if (isValeMonedero && !cardType.equals("bancariaPropiaSuburbia") && !cardType.equals("dilisaSuburbia") && !cardType.equals("VALE_SUBURBIA")) {
                validateValeMonederoAccountRule.execute(context);
                confirmDigitsMonederoRule.execute(context);
            }
        }

        // The default 0 keeps the equals call below from failing when no account type was set.
        Integer accountType = (Integer)context.get("accountType", new Integer(0));

        //Validacion para solo tarjeta de credito simple
        validateCardsPaymentsRule.execute(context);

        // Generating and sending Payment Message to VTOL Store.
        if (storeOptions != null && (cardType.equalsIgnoreCase("bancariaPropia") || accountType.equals(ConstantsLiverpool.AccountType.MONEDERO_ELECTRONICO) ||
            (context.get("cardPaymentCardType") != null && !cardType.equals("VALE_SUBURBIA") ) ||
            ( storeOptions != null && storeOptions.isEnabledMonederoRobustecido() && isDilisa )) )
        {
            // A non-null card type other than VALE_SUBURBIA is enough to meet this condition, so
            // most reads produce a payment message.
            generateValeMonederoPaymentMessageRule.execute(context);
            sendMessage(context);
            try {

                processValeMonederoPaymentMessageRule.execute(context);

            } catch (BcBusinessException e) {
                //Pago dilisa sin respuesta VTOL Disponible
                List<Warning> warningList = null;
                // Only 11013, meaning no VTOL response, is turned into a non-blocking warning; any
                // other business error aborts the operation.
                if (
                    e.getCode() == 11013) {
                     warningList = (List<Warning>)context.get("warningList");
                     Warning warning = new Warning();
                     if ( warningList == null ) {
                         warningList = new ArrayList<Warning>();
                     }
                     List resp = new ArrayList<Integer>();
                     resp.add(new Integer(e.getCode()));
                     // The exception message is used when it is non-empty; otherwise a localized
                     // message is built with the error code as its argument.
                     warning.setMessage(((e.getMessage()!=null) && (!e.getMessage().equals("") ) ) ? e.getMessage() : Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE", resp.toArray()) );
                     warning.setLarge(Boolean.FALSE);
                     warningList.add(warning);
                     context.put("warningList", warningList);
                } else {
                    throw e;
                }
            }
        }

        // The rest of the flow.
        if (isDilisa || cardType.equals("bancariaPropia") || cardType.equals("VALE_SUBURBIA") || (context.get("cardPaymentCardType") != null && "dilisa".equals(context.get("cardPaymentCardType")))) {

            try {
                contactEICModuleRule.execute(context);


        // Processing response from UC0M

                if(cardType.equals("VALE_SUBURBIA")){
                 processResponseEICConsultaSaldoCreditoConsumoRule.execute(context);
                }else{
                 processResponseConsultaSaldoRule.execute(context);
                }

            } catch (BcBusinessException e) {
                // A missing or failed EIC response does not stop the operation; the journal below
                // is still generated.
                context.put("eicNotRespondingMessage", e.getMessage());
            }



            // Generating Duplicate Journal

            generateEjournal(context);
        }

        return null;
    }

    /**
     * Reading user input execution for UC0M request.
     * @param context Contains the data been processed.
     */
    private void processInput(Context context) {
        // Every reader runs on every call; each rule is expected to handle only its own input
        // source.
        readKeyboardMessageRule.execute(context);

        readScannerMessageRule.execute(context);

        readMsrMessageRule.execute(context);

        readPinpadMessageRule.execute(context);

        readWebMessageRule.execute(context);
    }

    /**
     * This method generates the eJournal for the FindBalance operation.
     * @param context Variable that contains the data that was modified.
     */
    private void generateEjournal(Context context) {

        // Generating Duplicate Journal.

        int station = context.getInt("printerStationType", 1);
        // The current printer settings are saved so they can be restored after the journal printer
        // overrides them.
        String printerType = (String)context.get("printerTypeName");

        // Getting ready the parameters for the types.
        context.put("printerStationType", new Integer(3));
        // The journal always prints on station 3 with printer type "1004", whatever printer the
        // caller configured.
        context.put("printerTypeName", "1004");

        context.put("printerTemplate", "balance.vcl");
        generatePrinterDocumentRule.execute(context);

        context.put("saveJournalRequest", Boolean.TRUE);
        saveElectronicJournalRule.execute(context);

        // After printing the journal, we need to get back the values saved before.
        context.put("printerStationType", new Integer(station));
        // If no printer type was stored before, this puts a null value back into the context.
        context.put("printerTypeName", printerType);
    }

    private void sendMessage(Context context) {
        // If is an immediate transaction (not a grouped payment), then send the message.
        if (context.get("vtolStoreMessage") != null) {
            try {
                sendMessageVtolStoreRule.execute(context);
            } catch (BcBusinessException e) {
                // A VTOL send failure does not stop the operation; a no-response message is stored
                // so that response processing can continue.
                context.put("vtolStoreResponse",
                    ProcessMessageAbstractRule.getNoResponseMessage());
            }
        }
    }
}
