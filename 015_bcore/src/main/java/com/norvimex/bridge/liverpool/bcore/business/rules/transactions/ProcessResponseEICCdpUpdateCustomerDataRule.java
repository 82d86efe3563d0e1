/*
 * Checks the CDP customer-data update reply found in the context under "eicResponseMessage" and
 * removes it afterwards. The server-down marker raises the business error, which the catch
 * re-throws. Any other failure, such as a reply that is not a JSON object, is only logged.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Procesa la respuesta del servicio CDP de actualizacion de datos del cliente.
 * 
 */
public class ProcessResponseEICCdpUpdateCustomerDataRule extends BusinessAbstractRule {

	private final Logger logger = Logger.getLogger(getClass());

	@Override
	protected String doIt(Context context) {

		String response = null;
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");

		if (eicResponse != null) {
			try {
				response = new String(eicResponse, "UTF-8");
				logger.debug("ResponseBC: " + response);

				if(!StringUtils.isEmpty(response)) {
					
					if (response.trim().equals("<CODIGO>03</CODIGO>")) {
						logger.error("Error servidor");
						throw BcBusinessExceptionFactory
								.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
					}
					
					JSONParser jsonParser = new JSONParser();
					JSONObject jsonObject = (JSONObject) jsonParser.parse(response);
					
				}
				
			
					
			} catch (Exception e) {
				// Re-throws only an unchecked exception raised while the reply is the marker text,
				// so the server-down error reaches the caller while parse errors stay logged.
				if (e instanceof RuntimeException && "<CODIGO>03</CODIGO>".equals(StringUtils.trim(response))) {
					throw (RuntimeException) e;
				}
				logger.error("error: " + e, e);
			}
		} else {
			logger.error("Error: No response from the remote server.");
		}

		context.remove("eicResponseMessage");
		return null;

	}

}
