/*
 * Reads the host's reply to a check payment and turns it into the context values
 * authorizationType, checkAuthorizationCode, checkSupportPrint and warningList. Response code 1 is
 * an online approval carrying the host's code, 2 is a rejection thrown as a business exception,
 * and any other code becomes a phone approval with a warning. For codes 9, 4 and 7,
 * validateAuthorizationCode makes sure the operator has supplied a code, asking for it if not.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.Warning;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessPaymentCheckMessageRule extends ProcessMessageAbstractRule {

    @Override
    protected String doIt(final Context context) {
        // The transaction must be a TicketLiverpool; a missing reply only logs and returns,
        // leaving every output key unset.
        new ContextAssertions(context).optional("vtolStoreResponse", byte[].class).mandatory("transaction",
          TicketLiverpool.class);
        
        if(context.get("vtolStoreResponse") == null){
		   logger.error("ProcessPaymentCheckMessageRule-VTOL_STORE_RESPONSE null");
		   return null;
	    }
        
        String authorizationType = null;
        String authorization = null;
        final TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        final byte[] response = (byte[]) context.get("vtolStoreResponse");
		
        logger.error("::JC:: response Check B64: " + Base64.encodeBytes(response));
        
        final int responseCode = getResponseCode(response);
        String responseMessage = getResponseValue(response);
        // messageErrorResponse runs for every code except 1, 9, 4 and 7, so a code 2 reply is
        // reported there before the exception below.
        if (responseCode != 1 && responseCode != 9 && responseCode != 4 && responseCode != 7 && ticket != null) {
            messageErrorResponse(ticket, response, responseMessage, null, context);
        }

        List<Warning> warningListError = null;
        if (responseCode == 2) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_MESSAGE_REJECTED, new String[] { responseMessage });
        } else if (responseCode == 1) {
            authorizationType = "ONLINE";
            // Leading zeros are stripped here and restored to eight digits at the end, so
            // "0000123" ends as "00000123".
            authorization = getAuthorizationCode(response).replaceFirst("^0*", "");
        } else {
            // A blank host message is replaced by the standard no-reply text, and the warning is
            // appended to any list already in the context; this same list is handed to the
            // operator prompt below.
            if ((responseMessage == null) || (responseMessage.trim().equals(""))) {
                responseMessage = Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE");
            }

            warningListError = new ArrayList<Warning>();

            if (context.get("warningList") != null) {
                warningListError = (List<Warning>) context.get("warningList");
            }

            final Warning warning = new Warning();
            warning.setMessage(responseMessage);
            warningListError.add(warning);
            context.put("warningList", warningListError);
            authorizationType = "APROBACION TELEFONICA";
        }

        // checkSupportPrint is "10" only when the reply value read with 14 and 1 is "10";
        // otherwise it is "00", and a check with "10" in checkTypeOfWriting gets an extra warning.
        if (getStringPackedResponseValue(response, 14, 1).equals("10")) {
            context.put("checkSupportPrint", "10");
        } else {
        	
        	context.put("checkSupportPrint", "00");
        	String solicitafranquear = (String) context.get("checkTypeOfWriting");
        	if ("10".equalsIgnoreCase(solicitafranquear)){
    			List<Warning> warningList = new ArrayList<Warning>();				
				if (context.get("warningList")!=null){
					warningList = (List<Warning>) context.get("warningList");
				}
				final Warning warning = new Warning();				
				warning.setMessage(Messages.get("warning.used.check"));				
				warningList.add(warning);
				context.put("warningList", warningList);        	
        	}
        	
        }

        if (authorization != null) {
            context.put("checkAuthorizationCode", StringUtils.leftPad(authorization, 8, "0"));
        } else {
            // Only codes 9, 4 and 7 demand a manual code; other codes except 1 go on with no
            // authorization code.
            if ((responseCode == 9) || (responseCode == 4) || (responseCode == 7)) {
                validateAuthorizationCode(context, warningListError);
            }
        }

        context.put("authorizationType", authorizationType);
        return null;
    }

    /**
     * When the mandatory check on cardAuthorizationCode fails, a field request for it is added to
     * the session, carrying the warning list if any, and BcAdditionalDataRequiredException is
     * thrown with all the session's field requests so the operator is prompted; otherwise it
     * returns quietly.
     */
    private void validateAuthorizationCode(final Context context, final List warningList) {
        final OperatorSession session = (OperatorSession) context.get("session");

        try {
            new ContextAssertions(context).mandatory("cardAuthorizationCode", String.class);
        } catch (Exception e) {
            final FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("authorizationCodeCheck", "alphanumeric", "cardAuthorizationCode", "labelTitleAuthorizationCodeCheck");
            if (warningList != null) {
                fieldRequest.putAdditionalInformation("warningList", warningList);
            }
            session.addFieldRequest(fieldRequest);

            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
        }
    }
}
