/*
 * Reads the store's reply to a NIP status query from the context and turns it into context flags
 * for later rules. A two-character status code is taken from the reply's value. Codes 01 and 02
 * each set their own flag. Codes 00 and 03 either mark the card-payment DTO or set isNipSeted,
 * depending on the terminal kind and the card type. The code is stored as codRespConsNip before a
 * response code of 2 raises a business error.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import ar.com.retailsolutions.common.util.Base64;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessConsultaEstatusNIPResponseRule extends ProcessMessageAbstractRule {

	protected String doIt( final Context context ) {
		ContextAssertions ctx = new ContextAssertions( context );
		// The reply is optional here so that a missing reply can be handled below by logging
		// rather than by a failed assertion.
		ctx.mandatory( "transaction", TicketLiverpool.class ).optional( "vtolStoreResponse", byte[].class );

		StoreLiverpoolOptions storeOptions = ( (StoreLiverpoolOptions) context.get( "storeOptions" ) );
		// A missing reply only logs and ends the rule, without setting any flag or storing
		// codRespConsNip.
		if ( context.get( "vtolStoreResponse" ) == null ) {
			logger.error( "ProcessConsultaEstatusNIPResponseRule-VTOL_STORE_RESPONSE null");
			return null;
		}
		
		byte[] response = (byte[]) context.get( "vtolStoreResponse" );
		logger.info( "::ConsultaEstatusNIP:: response B64: " + Base64.encodeBytes( response ) );
		int responseCode = new Integer( getResponseCode( response ) );
		String responseMessage = getResponseValue( response );
		String codeMessage = "";
		
        // the NIP status code is the first two characters of the response value
        if (StringUtils.isNotEmpty(responseMessage)) {
            // Trimming first lets the code skip leading padding; a value under two characters
            // after the trim is kept as it is.
            codeMessage = StringUtils.left(responseMessage.trim(), 2);
            // The second trim drops a space inside the two characters, so "0 5" becomes "0".
            codeMessage = codeMessage.trim();
        }

		logger.debug( "responseCode:" + responseCode + " - responseMessage" + responseMessage +
				" - codeMessage:" + codeMessage + "| - codeMessage.equals(02):" + codeMessage.equals("02") + "|" );
		
		// An empty or unknown code matches no branch, but it is still stored below.
		if (codeMessage.equals("01")) {
			context.put("isLpcSeteoCanales", Boolean.TRUE);
		}
		else if (codeMessage.equals("02")) {
			context.put("isdilisaWithNip", Boolean.TRUE);
		}
		else if (codeMessage.equals("00") || codeMessage.equals("03")) {
			boolean isMobileTerminal = false;
			ITerminalDAO terminalDao = (ITerminalDAO)DaoFactory.create(ITerminalDAO.class);
			if(Util.isMobileTerminal(context, terminalDao)){
				isMobileTerminal = true;
			}
			boolean isKioscoTerminal = false;
			if(Util.isKioskoTerminal(context, terminalDao)){
				isKioscoTerminal = true;
			}
			String cardType = (String) context.get("cardPaymentCardType");
			// cardPaymentCardType must be present for codes 00 and 03, or this line throws a
			// NullPointerException.
			boolean isDilisaSuburbia = cardType.equals("dilisaSuburbia");
			
			// For example, code 00 on a terminal that is neither mobile nor kiosk, with a card
			// type other than dilisaSuburbia, sets isNipSeted instead.
			if(isMobileTerminal || isDilisaSuburbia || isKioscoTerminal){
				InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
				inputDTO.setDilisaSinSeteoNIP(true);
			}
			else{
				context.put( "isNipSeted", Boolean.TRUE );
			}
		}
		
		context.put("codRespConsNip", codeMessage);
		
		// This check comes after the code is stored, so the code stays in the context even when
		// the rule throws.
		if ( responseCode == 2 ) {
			throw BcBusinessExceptionFactory.create( ErrorCodesLiverpool.ERROR__REQUEST_NIP_RESPONSE );
		}
		
		// This reads back the flag set only for code 02, just for logging; it defaults to false.
		boolean isDilisaWithNip = context.getBool("isdilisaWithNip", false);
		logger.debug( "isDilisaWithNip:" + isDilisaWithNip);
		
		return null;

	}

}
