/*
 * Adds a CoDi payment on top of the simple payment operation. Validation first marks the card type
 * as "extranjera", and the max-payment check runs the CoDi validation rule before the base check.
 * Processing validates the phone number and sends the CODI message, once for a query or in a retry
 * loop for a confirmation. It then either generates a QR code or goes straight to confirmation.
 * After the base addPayment, the new payment is flagged isCoDi and isNoPrint and is given the
 * operation's phone number.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.payments;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.business.rules.vtolstore.helper.WarningHelper;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CodiOperation;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;

public class AddCoDiPaymentOperation extends AddSimplePaymentOperation {


    protected Rule validatePhoneNumberRule;
    protected Rule generateCODIMessageRule;
    protected Rule sendMessageVtolStoreRule;
    protected Rule processCODIResponseRule;
    protected Rule confirmCodiPaymentRule;
    protected Rule generateQRCodeRule;
    protected Rule contactEICModuleRule;
    protected Rule validateCodiPaymentRule;


    protected void validatePayment(Context ctx) {
        // Put in the context before base validation so the base steps see it.
        ctx.put("cardPaymentCardType", "extranjera");
        super.validatePayment(ctx);
    }

    protected void processPayment(Context ctx) {
        super.processPayment(ctx);
        validatePhoneNumberRule.execute(ctx);
        sendMessageCodi(ctx);
        // The QR path runs only when acceptCodiQRCode is true and confirmCodiPayment is false, and
        // both default to false when absent; either branch ends in confirmation.
        if ((ctx.getBool("acceptCodiQRCode", false)) && (!ctx.getBool("confirmCodiPayment", false))) {
            // The EIC module is contacted with request type 37 only on Java versions below 7.
            if (Util.getJavaVersion() < 7) {
                ctx.put("eicRequestType", new Integer(37));
                contactEICModuleRule.execute(ctx);
            }
            generateQRCodeRule.execute(ctx);
            confirmCodiPaymentRule.execute(ctx);
        } else {
            confirmCodiPaymentRule.execute(ctx);
        }

    }

    protected boolean validateMaxPayment(Context ctx) {
        validateCodiPaymentRule.execute(ctx);
        // An exception from the CoDi validation rule stops the check; otherwise the base result
        // decides.
        if (super.validateMaxPayment(ctx)) {
            return true;
        }


        return false;
    }

    protected void addPayment(Context ctx) {
        super.addPayment(ctx);

        putAdditionalData(ctx);
    }

    private void putAdditionalData(Context ctx) {
        // Runs only after super.addPayment and reads newPayment from the context.
        PaymentTransaction payment = (PaymentTransaction) ctx.get("newPayment");
        payment.putAdditionalData("isCoDi", Boolean.TRUE);
        payment.putAdditionalData("isNoPrint", Boolean.TRUE);

        TicketLiverpool transaction = (TicketLiverpool) ctx.get("transaction");
        CodiOperation codiOperation = transaction.getCodiOperation();

        // The phone number is stored only when the ticket carries a CodiOperation.
        if (codiOperation != null) {
            payment.putAdditionalData("formaDePagoCDP", codiOperation.getPhoneNumber());
        }
    }

    /**
     * Ejecuta el envío del mensaje CODI. Se hará 1 o varias veces en función
     * de si se trata de una confirmación con reintentos.
     *
     * @param ctx El contexto
     */
    private void sendMessageCodi(Context ctx) {
        //Los reintentos solo se realizan en la confirmación.
        if (ctx.getBool("confirmCodiPayment", false)) {
            logger.debug("Somos confirmacion...");

            StoreLiverpoolOptions storeLiverpoolOptions = (StoreLiverpoolOptions) ctx.get("storeOptions");
            String reintentoCODI = storeLiverpoolOptions.getReintentoCODI();
            logger.debug("reintentoCODI:" + reintentoCODI);
            // A digits-only reintentoCODI such as "3" gives 3 retries; a missing, empty or
            // non-numeric value gives 1.
            Integer reintentos = (StringUtils.isNotEmpty(reintentoCODI) && StringUtils.isNumeric(reintentoCODI)) ? new Integer(reintentoCODI) : new Integer("1");
            String tiempoEsperaReintentoCODI = storeLiverpoolOptions.getTiempoEsperaReintentoCODI();
            int contador = 0;
            try {
                do {
                    logger.debug("ContextKeysLiverpool.IS_REINTENTO_CONFIRMACION_CODI:" + ctx.get("isReintentoConfirmacionCodi"));
                    WarningHelper.showWarning(Messages.get("warning.aviso.reintento.codi"));
                    try {
                        // Waits that many milliseconds before every send, including the first. A
                        // null setting means no wait, and a value parseInt rejects is logged while
                        // the send still goes ahead.
                        Thread.sleep((StringUtils.isNumeric(tiempoEsperaReintentoCODI)) ? Integer.parseInt(tiempoEsperaReintentoCODI) : 0);
                    } catch (Exception e) {
                        logger.error(e);
                    }
                    // The do-while always sends at least once. With reintentos=1, the first send
                    // makes contador 1 and 1>=1 allows a second send while
                    // isReintentoConfirmacionCodi stays true, so N retries allow up to N+1 sends.
                    sendMessageVtol(ctx);
                    contador++;
                } while ((ctx.getBool("isReintentoConfirmacionCodi")) && (reintentos.intValue() >= contador));
            } finally {
                // The warning is closed even when a send rethrows.
                WarningHelper.closeWarning();
            }
        } else {
            logger.debug("Somos consulta, Enviamos a vtol....");
            sendMessageVtol(ctx);
        }
    }

    private void sendMessageVtol(Context ctx) {
        try {
            generateCODIMessageRule.execute(ctx);
            // Removing the message after sending means each retry sends only a freshly generated
            // one.
            if (ctx.get("vtolStoreMessage") != null) {
                sendMessageVtolStoreRule.execute(ctx);
                ctx.remove("vtolStoreMessage");
            }
        } catch (BcBusinessException e) {
            // The no-response message is stored first, and only code 11451 is then rethrown; other
            // business failures fall through to response processing.
            ctx.put("vtolStoreResponse", ProcessMessageAbstractRule.getNoResponseMessage());
            if (e.getCode() == 11451) {
                throw e;
            }
        }
        // Runs after every attempt, whether the send succeeded, was skipped or failed.
        processCODIResponseRule.execute(ctx);
    }
}
