/*
 * For kiosk or mobile terminals, turns a rejected card payment response into a business error
 * after cleaning the session's serialized state. The rule first declares its context inputs as
 * optional, then acts only when a VTOL store response is present, resolving the terminal type
 * through a terminal DAO. A response code other than 1 in "cardPaymentResponseMap" raises
 * CICS_ERROR_RESPONSE with the code and a message as arguments.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessMobileNotAuthorizedRule extends BusinessAbstractRule {

	private Logger logger = Logger.getLogger(getClass());

	@Override
	protected String doIt(Context context) {

		new ContextAssertions(context).optional("vtolStoreResponse", byte[].class)
		.optional("terminalCode", String.class)
		.optional("storeCode", String.class)
		.optional("cardPaymentResponseMap", Map.class);

		if (context.get("vtolStoreResponse") != null) {
			ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
			if (Util.isKioskoTerminal(context, terminalDao) || Util.isMobileTerminal(context, terminalDao)) {
				
				Collection resp = new ArrayList();
	        	String responseMessage;
	        	Map responseMap = (Map) context.get("cardPaymentResponseMap");
	        	// A null or empty map, or a missing response code, lets the payment continue.
	        	if (responseMap != null && !responseMap.isEmpty()){
                    Integer responseCode = (Integer) responseMap.get("responseCode");
                    // Only code 1 lets the payment through; any other code stops it.
                    if (responseCode != null && responseCode != 1){
                        resp.add(responseCode);
                        // The translated default is used unless the response carries its own
                        // non-empty message.
                        responseMessage = Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE");
                        if(responseMap.get("responseMessage")!=null && !((String)responseMap.get("responseMessage")).equals("")){
                            responseMessage = (String)responseMap.get("responseMessage");
                        }
                        resp.add(responseMessage);
                        OperatorSession session = (OperatorSession) context.get("session");
                        // The session is cleaned before the throw, because the exception ends the
                        // rule and no later step here would reach it.
                        Util.cleanSerialized(session, false, false);
                        // The arguments are passed in order: response code first, then the
                        // message.
                        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE,resp.toArray());
                    }
                    
                }
			}
		} else {
			// Without a store response only an error is logged and the rule passes.
			logger.error("ProcessMobileNotAuthorizedRule-VTOL_STORE_RESPONSE null");
		}
		
		return null;
	}

}
