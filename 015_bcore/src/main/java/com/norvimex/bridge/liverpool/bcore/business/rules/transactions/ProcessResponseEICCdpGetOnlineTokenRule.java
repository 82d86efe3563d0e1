/*
 * Reads the CDP online-token reply from the context under "eicResponseMessage", parses it as a
 * JSON object and stores its token field in the context as "onlineToken". The field name comes
 * from Messages under the getOnlineToken prefix. The server-down marker stops before parsing, and
 * the raw reply is removed from the context on every path.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Procesa la respuesta del servicio CDP getOnlineToken.
 * 
 */
public class ProcessResponseEICCdpGetOnlineTokenRule extends  BusinessAbstractRule {
	private final Logger logger = Logger.getLogger(getClass());
	private static final String prefixCdpGetOnlineTokenResp = "liverpool.cdp.getOnlineToken.response.";

	@Override
	protected String doIt(Context context) {

		String response = null;
		String token = null;
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		
		if (eicResponse != null) {
			try {
				response = new String(eicResponse, "UTF-8");
				logger.error("ResponseBC: " + response);
				boolean isError = false;

				if(!StringUtils.isEmpty(response)) {
					
					if (response.trim().equals("<CODIGO>03</CODIGO>")) {
						isError = true;
						throw  BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);	

					}

					
					if (!isError) {
						JSONParser jsonParser = new JSONParser();
						// A reply that parses to anything but a JSON object fails this cast and is
						// logged, leaving "onlineToken" unset.
						JSONObject jsonObject = (JSONObject) jsonParser.parse(response);
						token = (String) jsonObject.get(Messages.get(prefixCdpGetOnlineTokenResp + "token"));
						// A missing token field stores null under "onlineToken".
						context.put("onlineToken", token);
						logger.info("CDP - Online token recuperado.");
					}
				}
				
			
					
			} catch (Exception e) {
				logger.error("error: " + e, e);
			}
		} else {
			logger.error("error Respuesta nula ");
		}

		context.remove("eicResponseMessage");
		return null;

	}

}
