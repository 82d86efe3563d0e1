/*
 * Reads the marketplace order-indicator change reply bytes from the context, decodes them as UTF-8
 * and decides whether the call failed. A reply equal to the server-down marker fails the rule only
 * for terminals that are neither web nor mobile. Any other non-empty reply must parse as a JSON
 * object. The reply is removed from the context whenever the rule returns normally.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Process WS Response for marketplace order indicator change
 */
public class ProcessResponseEICMkpChangeIndicatorLevelOrderRule extends
BusinessAbstractRule {
	
	private final Logger logger = Logger.getLogger(this.getClass());
	private static final String prefixConsultaCdpResp = "liverpool.mkp.cambioIndicadorOrden.response.";

	protected String doIt(Context context) {
		
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		TicketLiverpool trx = (TicketLiverpool) context.get("transaction");
		
		if (eicResponse != null) {
			
			try {

				String response = new String(eicResponse, "UTF-8");
				logger.debug("ResponseBC: " + response);
				
				
				if(!StringUtils.isEmpty(response)){
						// The comparison is made after trimming, so a marker with surrounding
						// whitespace still matches; any other content goes to the JSON branch.
						if (response.trim().equals("<CODIGO>03</CODIGO>")) {
							logger.error("Error servidor");
							ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
							boolean isMobileTerminal = Util.isMobileTerminal(context, terminalDao);
							boolean isterminalWeb = Util.isWebTerminal(context, terminalDao);
							// Web and mobile terminals fall through, and the rule returns normally
							// even with the server-down marker.
							if (!isterminalWeb && !isMobileTerminal) {
								throw BcBusinessExceptionFactory
										.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
							}

					
					
					
				}else{
					JSONParser parser = new JSONParser();
					// Only whether the text parses matters here: invalid JSON, or a top-level
					// value that is not an object and so fails the cast, lands in the catch below.
					JSONObject json = (JSONObject) parser.parse(response);
						
				}
				
				
				} 
			} catch (Exception e) {
				logger.error("error: " + e, e);
				// Every failure inside the block, including the server-down exception thrown
				// above, leaves the rule as ERROR_EIC_SERVER_DOWN.
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
			}
		} else {
			// A missing reply is only logged, and the rule still completes.
			logger.error("Error: No response from the remote server.");
		}
		
		context.remove("eicResponseMessage");
		return null;
	}
}
