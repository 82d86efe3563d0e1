/*
 * Checks the postal-code query response bytes and passes their text, with the context, to
 * ResponseHandler.parseResponse. A missing response or a parse failure raises
 * EIC_COMMUNICATION_ERROR_CONSULTA_CP. A trimmed body of exactly "<CODIGO>03</CODIGO>" raises
 * ERROR_EMA_SERVICE instead. On success the raw response is removed from the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.handlers.ResponseHandler;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICConsultaCodigoPostalRule extends BusinessAbstractRule{
	private Logger logger = Logger.getLogger(ProcessResponseEICConsultaCodigoPostalRule.class);

	/**
	 * Process response eic for the postal code query ws.
	 * 
	 * @param context holder.
	 * @return always null.
	 */
	protected String doIt(Context context) {

		Object eicResponseObject = null;
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		if (eicResponse != null) {
			eicResponseObject = eicResponse;
			// Decoded with the platform default charset, not the explicit UTF-8 the other response
			// rules use.
			String eicResponseStr = new String((byte[]) eicResponseObject);
			// Checked before parsing so this marker gets its own error code instead of falling
			// into the parse-failure code.
			if(eicResponseStr.trim().equals("<CODIGO>03</CODIGO>")){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EMA_SERVICE);
			}
			ResponseHandler handler = new ResponseHandler();
			try {
				handler.parseResponse(eicResponseStr, context);
			} catch (Exception e) {
				logger.error("Error parsing request!" + e, e);
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.EIC_COMMUNICATION_ERROR_CONSULTA_CP);
			}
			// Reached only when parsing succeeded; both error paths leave the response in the
			// context.
			context.remove("eicResponseMessage");
		} else {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.EIC_COMMUNICATION_ERROR_CONSULTA_CP);
		}
		return (String) null;
	}
}
