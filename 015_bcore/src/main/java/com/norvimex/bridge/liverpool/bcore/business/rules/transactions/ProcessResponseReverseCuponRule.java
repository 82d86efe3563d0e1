/*
 * Checks the EIC reply to a coupon reversal and flags the ticket stored under "transaction" in the
 * context when the reply reports an error. The reply is decoded with the platform default charset
 * and fed through JsonInterpreterHandler. The maps it collects are then scanned for an error-code
 * key whose name comes from the message bundle. Nothing is thrown; a failure is recorded only
 * through setErrorReverseCoupon(true).
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.handlers.JsonInterpreterHandler;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.simple.parser.JSONParser;

public class ProcessResponseReverseCuponRule extends BusinessAbstractRule {


	private Logger logger = Logger.getLogger(getClass());

	@Override
	protected String doIt(Context context) {
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		String responseStr = null;
		if (eicResponse != null) {
			responseStr = new String(eicResponse);
		}
		// A null, empty or whitespace-only reply skips parsing and leaves the ticket flag
		// untouched.
		if (responseStr != null && responseStr.trim().length() > 0) {
			String errorCode = null;
			String errorMessage = null;
			try {

				JsonInterpreterHandler interpreterHandlerJson = new JsonInterpreterHandler();
				JSONParser jSONParser = new JSONParser();
				jSONParser.parse(responseStr, interpreterHandlerJson);
				List lista = interpreterHandlerJson.getListaObjetos();
				Iterator iObj = lista.iterator();

				while (iObj.hasNext()) {
					Map elementos = (Map) iObj.next();

					errorCode = (String) elementos.get(Messages
							.get("liverpool.crm.siebel.redencion.eic.errorCode"));
					errorMessage = (String) elementos.get(Messages
							.get("liverpool.crm.siebel.redencion.eic.errorMessage"));
					
					// Any map carrying an error code sets the flag, and later maps without one do
					// not clear it.
					if (errorCode != null) {
						logger.debug("errorCode: " + errorCode);
						logger.debug("errorMessage: " + errorMessage);
						ticket.setErrorReverseCoupon(true);
					}
				}
			} catch (Exception pe) {
				// A parse or cast failure is treated as a failed reversal too.
				logger.error(pe, pe);
				ticket.setErrorReverseCoupon(true);
			}
		}

		return null;
	}

}
