/*
 * Builds the VTOL request fields for gift card operations and turns the reply into a VtolCode.
 * addModuleFields sends the amount unless the trx type is Activacion, Consulta or Transferencia,
 * then card data chosen by entry method and, for Transferencia, the destination card. It finishes
 * with field 71 set to False for Consulta, or with the common check-pending fields for every other
 * type. processValidVTOLResponse accepts only a field 27 of 00 together with a non-empty date in
 * field 25, and throws otherwise.
 */
package com.norvimex.bridge.bcore.business.remote.vtol;

import ar.com.synthesis.vtol.client.Message;
import ar.com.synthesis.vtol.client.VtolClientException;
import ar.com.synthesis.vtol.client.VtolNode;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.remote.vtol.exception.BcVtolBusinessException;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLRequerimientoMonederoRequest;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLTercerMensajeRequest;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.util.DateUtils;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class VTOLRequerimientoMonederoClient extends VTOLAbstractClient {
    private static final Logger logger = LoggerFactory
    		.getLogger(VTOLRequerimientoMonederoClient.class);


    protected void addModuleFields(VTOLTercerMensajeRequest vtolRequest,
            VtolNode vtolNode, CheckPendingsData cpd)
            throws VtolClientException {

    	VTOLRequerimientoMonederoRequest request = (VTOLRequerimientoMonederoRequest) vtolRequest;

    	// Payment parameters (field 12)

       if (!(request.getTrxType().equals(
    		   "Activacion")
                || request.getTrxType().equals(
                		"Consulta"))
                		&& !request.getTrxType().equals("Transferencia")) {
       	// The negated condition reduces to: trx type is none of Activacion, Consulta or
       	// Transferencia. Only then is field 12 sent, as the absolute amount. getTrxType() must be
       	// non-null, since equals is called on it.
       	DecimalNumber amount = request.getAmount().abs();
            String formattedAmout = formatToVTOLAmountString(amount);
            vtolNode.addField(12, formattedAmout);
       }

        vtolNode.addField(25, DateUtils.FORMATTER_yyyyMMddHHmmss.format(request.getTransactionDate()));


        // Keyed entry sends the card number and CVV2 in fields 100 and 101. MSR sends the CVV2,
        // both tracks and presentation MSR. Any other method is rejected, and a null entry method
        // fails on the is() call.
        if (request.getEntryMethod().is(EntryMethodData.KYD)) {
            vtolNode.addField(100, formatToString(request.getGiftCardNumber()));
            vtolNode.addField(101, request.getGiftCardCvv2());
        } else if (request.getEntryMethod().is(EntryMethodData.MSR)) {

            vtolNode.addField(101, request.getGiftCardCvv2());
            vtolNode.addField(66, request.getTrack1());
            vtolNode.addField(9, request.getTrack2());

            vtolNode.addField(10, "MSR");
       } else {

    	   throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_ENTRY_METHOD, new Object[]{});
       }


        if (request.getTrxType()
                .equals("Transferencia")){

            // Transferencia adds the destination card number and CVV2 in fields 104 and 105.
            vtolNode.addField(104, formatToString(request.getGiftCardNumberNew()));
            vtolNode.addField(105, request.getGiftCardCvv2New());
        }

        if (request.getTrxType()
                .equals("Consulta")) {
            // Consulta does not call embedCheckPendingFields; it only sends field 71 as False.
            vtolNode.addField(71, "False");
        } else {
            // Campos comunes a todos
            this.embedCheckPendingFields(vtolNode, cpd,request);
        }

    }



    /**
     * Success depends on field 27 alone; unlike the credit/debit client there is no Iso8583 check
     * on field 26, and no key is stored.
     */
    protected VtolCode processValidVTOLResponse(
            VTOLTercerMensajeRequest vtolRequest, Message vtolMsg,
            CheckPendingsData cpd) {

    	VTOLRequerimientoMonederoRequest request = (VTOLRequerimientoMonederoRequest) vtolRequest;
        // CONSULTO EL RESPONSE CODE
        this.getVtolFieldValue(vtolMsg, 26);

        // CONSULTO EL MENSAJE DESCRIPTIVO
        String responseMessage = this.getVtolFieldValue(vtolMsg, 28);

        // CONSULTO EL TRANSACTION ID
        String trxId = this.getVtolFieldValue(vtolMsg, 24);

        // CONSULTO EL CAMPO 27
        String responseCode = this.getVtolFieldValue(vtolMsg, 27);

        // RESPUESTA CORRECTA: 00
        if (!"00".equalsIgnoreCase(responseCode)) {
            // Any code other than 00, including a missing field 27, becomes error 10192 carrying
            // the code and the message.
            BcVtolBusinessException ex = new BcVtolBusinessException(
                    responseCode, responseMessage,
                    "error.VTOL_PAYMENT_CARD_REPORT_ERROR",
                    10192,
                    new Object[] { "Code " + responseCode + " - " + responseMessage, responseCode });
            throw ex;
        }

        // VTOL DATETIME AND ID
        String dateTime = this.getVtolFieldValue(vtolMsg, 25);
        // A 00 reply with no date is raised as error 10189 in the else branch.
        if (null != dateTime && !dateTime.equals("")) {

                String ticketId = this.getVtolFieldValue(vtolMsg, 32);
                if (logger.isDebugEnabled() ) {
                    logger.debug("VTOL ticket number: " + ticketId );
                    logger.debug("VTOL ticket date:   " + dateTime);
                }

            String host = this.getVtolFieldValue(vtolMsg, 34);

            String node = this.getVtolFieldValue(vtolMsg, 2);

            String store = this.getVtolFieldValue(vtolMsg, 1);

            String message = this.getVtolFieldValue(vtolMsg, 28);

            String trxNumber = this.getVtolFieldValue(vtolMsg,
                    106);

            // The balance or amount comes back in reply field 12 and is stored as its formatted
            // string.
            String amount = this.getDecimalNumberValue(vtolMsg, 12).toFormattedString();

            VtolCode code = new VtolCode(
                    request.getTerminalCode(),
                    trxId,
                    dateTime,
                    ticketId,
                    cpd.vtolServerId);

            // TODO: VER EN QUE CAMPO DEBERIA IR
            code.setAuthorizationCode(responseCode);
            // The reply's field 27 code stands in as the authorization code, because the reply has
            // no dedicated authorization field here.
            code.setHost(host);
            code.setNode(node);
            code.setStore(store);
            code.setMessage(message);
            code.setAmount(amount);
            code.setTicket(ticketId);
            code.setTrxNumber(trxNumber);
            // String concatenation turns both card numbers into text, whatever their declared
            // type.
            code.setAccountNumber(request.getGiftCardNumber()+"");
            code.setAccountNumberNew(request.getGiftCardNumberNew()+"");

            logger.info(
            		"Pago autorizado por VTOL: " + code );

            return code;
        }  else {
            BcVtolBusinessException ex = new BcVtolBusinessException(
                    responseCode, responseMessage,
                    "error.VTOL_PAYMENT_CARD_TIMEOUT",
                    10189   );

            throw ex;
        }
    }


}
