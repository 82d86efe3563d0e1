package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;

/**
 * Operación principal para la consulta de saldo
 */
public class FindCustomerCardBalanceOperation extends BaseTransactionalOperation {

    /**
     * Inyección del objeto ContactEICModuleRule
     */
    protected Rule contactEICModuleRule;

    /**
     * Inyección del objeto ProcessEICMessageRule
     */
    protected Rule processEICMessageRule;

    /**
     * Inyección del objeto ValidateDilisaRule
     */
    protected Rule validateDilisaRule;

    /**
     * Inyección del objeto GetCardPrefixRule
     */
    protected Rule getCardPrefixRule;

    /**
     * Inyección del objeto ValidateCardTypeRule
     */
    protected Rule validateCardTypeRule;

    /**
     * Inyección del objeto LoadConfigurationRule
     */
    protected Rule loadConfigurationRule;

    /**
     * Inyección del objeto ReadMsrMessageRule
     */
    protected Rule readMsrMessageRule;

    /**
     * Inyección del objeto GenerateValeMonederoPaymentMessageRule
     */
    protected Rule generateValeMonederoPaymentMessageRule;

    /**
     * Inyección del objeto SendMessageVtolStoreRule
     */
    protected Rule sendMessageVtolStoreRule;

    /**
     * Inyección del objeto ProcessValeMonederoPaymentMessageRule
     */
    protected Rule processValeMonederoPaymentMessageRule;

    /**
     * Inyección del objeto ValidateValeMonederoAccountRule
     */
    protected Rule validateValeMonederoAccountRule;

    /**
     * Inyección del objeto ReadKeyboardMessageRule
     */
    protected Rule readKeyboardMessageRule;

    /**
     * Inyección del objeto ReadScannerMessageRule
     */
    protected Rule readScannerMessageRule;

    /**
     * Inyección del objeto ReadPinpadMessageRule
     */
    protected Rule readPinpadMessageRule;

    /**
     * Use this method to implement operations with transactional execution enabled
     * @param context Contains data been processed by this command.
     * @return See {@link BaseTransactionalOperation}.
     */
    @Override
    protected Object doitTransacted(Context context) {

        // Loading store configuration.
        loadConfigurationRule.execute(context);

        // Reading Input.
        processInput(context);

        // The card prefix is read from the input that processInput just stored, so this call must
        // come after it.
        getCardPrefixRule.execute(context);

        // Card Type Validation.
        validateCardTypeRule.execute(context);


        // Bypass
        boolean isMonedero = true;
        // A failed e-wallet validation is not an error; it just sends the card down the Dilisa
        // path.
        try {
            validateValeMonederoAccountRule.execute(context);
        } catch (BcBusinessException bcE) {
            isMonedero = false;
        }

        if(!isMonedero) {
            // Continue with Dilisa validation.

            validateDilisaRule.execute(context);

            // Requesting the UC0M a balance query.
            try {
                // An EIC business failure ends the operation quietly and skips the payment message
                // step; only the error message is kept.
                contactEICModuleRule.execute(context);

                // Processing response from UC0M
                processEICMessageRule.execute(context);
            }
            catch (BcBusinessException e) {
                context.put("eicNotRespondingMessage", e.getMessage());
                return null;
            }
        }

        String cardType = (String)context.get("cardPaymentCardType", "");

        // The payment message path runs for e-wallet cards and for own-bank cards that passed the
        // Dilisa query.
        if (cardType.equals("bancariaPropia") || isMonedero) {

            // generar el mensaje que debe ir al preceso de EMV
            this.generateValeMonederoPaymentMessageRule.execute(context);
            // mandar el mojo el mensaje para que procese la operacion
            this.sendMessage(context);
            // Procesar la respuesta del Webservice.
            this.processValeMonederoPaymentMessageRule.execute(context);
        }
        return null;
    }

    /**
     * It reads the input data, considering more than one input to process.
     * @param context Variable that contains the data that was modified.
     */
    private void processInput(Context context) {
        // Every reader runs in a fixed order; unlike FindBalanceOperation, there is no web reader
        // here.
        readKeyboardMessageRule.execute(context);
        readScannerMessageRule.execute(context);
        readMsrMessageRule.execute(context);
        readPinpadMessageRule.execute(context);
    }

    private void sendMessage(Context context) {
        // If is an immediate transaction (not a grouped payment), then send the message.
        if (context.get("vtolStoreMessage") != null) {
            try {
                sendMessageVtolStoreRule.execute(context);
            } catch (BcBusinessException e) {
                context.put("vtolStoreResponse",
                    ProcessMessageAbstractRule.getNoResponseMessage());
            }
        }
    }
}
