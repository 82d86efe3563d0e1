/*
 * Validates the byte response stored under "eicResponseMessage" for the marketplace return
 * confirmation. It decodes the bytes as UTF-8 and raises CICS_ERROR_RESPONSE in three cases: the
 * response is missing, it cannot be decoded, or its trimmed text is exactly "<CODIGO>03</CODIGO>".
 * Otherwise it removes the response from the context and returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;

import java.util.ArrayList;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICConfirmacionDevMarketPlaceRule extends BusinessAbstractRule{

	private static final Logger logger = Logger.getLogger(ProcessResponseEICConfirmacionDevMarketPlaceRule.class);

	/**
	 * Process response eic for the marketplace return confirmation ws.
	 *
	 * @param context
	 *            holder.
	 * @return always null.
	 */
	protected String doIt(Context context) {
		// The argument list is built before any check so each of the three throws carries the same
		// two values: a zero Integer and the localized error message.
		ArrayList resp = new ArrayList();
		resp.add(new Integer(0));
		resp.add(Messages.get("liverpool.marketplace.response.dev.msg.error"));
		Object eicResponseObject = null;
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		if (eicResponse != null) {
			eicResponseObject = eicResponse;
			String response = null;
			try{
				response = new String((byte[]) eicResponseObject, "UTF-8");	
			}catch(Exception e){
				logger.error("error: "+e,e);
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
			}
			logger.debug("ResponseBC: " + response);
			// Because of the trim, " <CODIGO>03</CODIGO>\n" also counts as a failure. Any other
			// content, including an empty string, passes.
			if(response != null && response.trim().equals("<CODIGO>03</CODIGO>")){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
			}
			// The response is removed only on success; every throw above happens first and leaves
			// it in the context.
			context.remove("eicResponseMessage");
		} else {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
		}
		return (String) null;
	}

}
