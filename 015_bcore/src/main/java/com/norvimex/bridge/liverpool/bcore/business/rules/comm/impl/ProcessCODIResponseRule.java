/*
 * Turns the store response bytes in the context into the outcome of a CODI payment step, either
 * throwing a rejection, flagging a confirmation retry, or recording folios on the ticket's
 * CodiOperation. With no response in the context it logs and returns null and changes nothing
 * else. On code 1 the ticket's existing CodiOperation decides the path: with none, a new operation
 * is built from the response and attached to the ticket; with one, the response is treated as the
 * confirmation, and authorization data, a payment DTO and a warning are put into the context. Both
 * paths write the ticket back to the session's serialized transaction and to "transaction".
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CodiOperation;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessCODIResponseRule extends ProcessMessageAbstractRule {

    protected String doIt(Context context) {

        new ContextAssertions(context).mandatory("transaction", TicketLiverpool.class).optional("vtolStoreResponse",
                byte[].class).optional("paymentAmount", DecimalNumber.class);

        byte[] response;
        int responseCode;
        String responseMessage="";
        TicketLiverpool ticket;
        if (context.get("vtolStoreResponse") == null) {
            logger.error("ProcessOperationCODIResponseRule-VTOL_STORE_RESPONSE null");
            return null;
        }
        ticket = (TicketLiverpool) context.get("transaction");
        // Reset first so the flag ends FALSE on every path except code 3 with an existing
        // operation, including paths that throw later.
        context.put("isReintentoConfirmacionCodi", Boolean.FALSE);
        response = (byte[]) context.get("vtolStoreResponse");
        logger.debug("::DR:: response B64: " + Base64.encodeBytes(response));
        responseCode = new Integer(getResponseCode(response)).intValue();
        responseMessage = getResponseValue(response);


 		// Only logged; no branch depends on it.
 		String tipoMensaje = getValue(response, 2, 1);
  		logger.debug("tipoMensaje: " + tipoMensaje );

        //Verificamos si la respuesta fue incorrecta.
        if (responseCode != 1 && responseCode != 9 ) {

                // If this returns, execution continues below, where codes 3 and 7 are handled and
                // any other code reaches the final throw.
                messageErrorResponse(ticket, response, responseMessage, (String) context.get("account"),context);

        }
        // si el mensaje contiene mensaje en blanco o nulo y es codigo 9 se lanza el mensaje apropiado
        if (StringUtils.isEmpty(responseMessage) && responseCode == 9)
        	responseMessage= Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE");

        // Only used when building the confirmation DTO.
        StoreLiverpoolOptions storeLiverpoolOptions = (StoreLiverpoolOptions)context.get("storeOptions");

        logger.debug("responseCode:" + responseCode);
        // Codes 9 and 7 always throw CICS_MESSAGE_REJECTED, and so does code 3 when the ticket has
        // no operation. Only code 3 with an existing operation sets the retry flag and returns
        // with the ticket untouched.
        boolean confirmationCodiPayment = false;
        if (responseCode == 9 || responseCode == 7 || responseCode == 3)
        {
        	confirmationCodiPayment = (ticket != null && ticket.getCodiOperation() != null);
        	logger.debug("confirmationCodiPayment:" + confirmationCodiPayment);
        	if(!confirmationCodiPayment || (confirmationCodiPayment && responseCode != 3))
        	 throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_MESSAGE_REJECTED,
                     new String[]{responseMessage});
        	else
        		context.put("isReintentoConfirmacionCodi", Boolean.TRUE);
        }else if ( responseCode == 1)
        {
        	CodiOperation codiOperation = ticket.getCodiOperation();
        	boolean isResponseConfirmacion = false;

        	String folioAntad ="";
        	// The folio spans offsets 68 to 79, so 80 bytes are needed. A shorter response leaves
        	// it empty, and a new operation then gets twelve zeros from the leftPad below. For
        	// example, " 123" is trimmed to "123" and padded to "000000000123".
        	if(response.length >= 80)
        		folioAntad = getValue(response, 68, 12);
        	else
        		logger.error("error folio antad la longitud response:" + response.length);
            logger.debug("folioAntad:" + folioAntad );
        	// On confirmation the folioAntad read above is not applied, and the one stored from
        	// the first response is kept.
        	if(codiOperation == null)
        	{
        		codiOperation = new CodiOperation();
        		codiOperation.setFolioAntad(StringUtils.leftPad(folioAntad.trim(), 12, "0"));
        		codiOperation.setPhoneNumber((String)context.get("phoneNumber"));
        	}
        	else
        		isResponseConfirmacion = true;

        	String folioBanxico ="";
        	// Set on both paths and overwrites any earlier value; a response under 100 bytes (80
        	// plus 20) gives an empty folio.
        	if(response.length >= 100)
        		folioBanxico = getValue(response, 80, 20);
        	logger.debug("folioBanxico:" + folioBanxico );
        	codiOperation.setFolioBanxico(folioBanxico);

        	String phoneNumber =(String)context.get("phoneNumber");
        	// getCodiOperation() still returns the ticket's original value here, because a new
        	// operation is attached only further down. So the QR is read only on a first response
        	// with no phone number.
        	if(StringUtils.isEmpty(phoneNumber) && ticket.getCodiOperation()==null)
        	{
               	String qr ="";
               	// The 500 bytes start at offset 100, so the read needs at least 600 bytes. Any
               	// response shorter than 600 bytes gives an empty QR.
               	if(response.length >= 600)
               		qr = getValue(response, 100, 500);
            	logger.debug("qr:" + qr);
            	context.put("codiQRCode", qr);

            	codiOperation.setCodiQRCode(qr);
        	}

            if(isResponseConfirmacion)
            {
            	Map responseMap = new HashMap();

            	// authorizationCode, folioTransaccionCodi and authorizationCodeCodi all take the
            	// same folioAntad value.
            	context.put("folioTransaccionCodi", codiOperation.getFolioAntad());
            	context.put("folioBanxicoCodi", codiOperation.getFolioBanxico());
            	context.put("authorizationCodeCodi", codiOperation.getFolioAntad());

            	responseMap.put("authorizationCode", codiOperation.getFolioAntad());
            	context.put("authorizationCode", codiOperation.getFolioAntad());

                responseMap.put("authorizationType", "ONLINE");
                context.put("cardPaymentResponseMap", responseMap);

                context.put("entryMethod", EntryMethodData.SCNR);
                InputMessageLiverpoolDTO inputDto = new InputMessageLiverpoolDTO();
                // Falls back to sixteen zeros when the store option is empty.
                inputDto.setAccount((StringUtils.isNotEmpty(storeLiverpoolOptions.getCardNumberCODITlog()))?storeLiverpoolOptions.getCardNumberCODITlog():"0000000000000000");
                inputDto.setAutografa(true);
                context.put("cardPaymentResponseDto", inputDto);

                // Appends to the existing warningList when present, so earlier warnings are kept.
                List warningListFinish = new ArrayList();
                if (context.get("warningList") != null) {
                    warningListFinish = (List) context.get("warningList");
                }
                Warning warningFinish = new Warning();
                warningFinish.setMessage(com.norvimex.bridge.bcore.i18n.Messages.get("warning.codi.payment.confirmation.message") );
                warningListFinish.add(warningFinish);
                context.put("warningList", warningListFinish);
            }
            else
            {
            	// First response: the new operation becomes the ticket's, so the next response for
            	// this ticket takes the confirmation path.
            	ticket.setCodiOperation(codiOperation);
                final OperatorSession session = (OperatorSession) context.get("session");
                session.getSerializedTransaction().setTransaction(ticket);
            }

            // Runs on both paths, so the session and the context hold the same ticket instance.
            OperatorSession session = (OperatorSession) context.get("session");
            session.getSerializedTransaction().setTransaction(ticket);
            context.put("transaction", ticket);
        }
        else
        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_MESSAGE_REJECTED,
                                                new String[]{responseMessage});
        logger.debug("Fin rule ContextKeysLiverpool.IS_REINTENTO_CONFIRMACION_CODI:" + context.get("isReintentoConfirmacionCodi"));
        return null;
    }

}
