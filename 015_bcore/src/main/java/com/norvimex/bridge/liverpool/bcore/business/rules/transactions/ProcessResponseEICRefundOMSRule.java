/*
 * Decodes the EIC refund reply from context as UTF-8, rejects the bare server-down code, parses
 * the rest as JSON and passes the object to ValidatorUtilsLiverpool.parseEICResponse for content
 * checks. Errors become business errors: unparseable JSON gives the parse error, business
 * exceptions pass through, and anything else gives the APIGEE server-down error with its localized
 * message. An absent or empty response leaves context unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.util.ValidatorUtilsLiverpool;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICRefundOMSRule extends BusinessAbstractRule {

	private final Logger logger = Logger.getLogger(this.getClass());
	
	@Override
	protected String doIt(Context context) {

		// obtengo el texto del responso de EIC
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		if (eicResponse != null) {

			try {

				String response = new String(eicResponse, "UTF-8");

				if (!StringUtils.isEmpty(response)) {

					// Only a trimmed exact match counts; this reply is not JSON, so it is handled
					// before parsing.
					if (response.trim().equals("<CODIGO>03</CODIGO>")) {
						throw BcBusinessExceptionFactory
								.create(
										ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE,
										new String[] { Messages
												.get("error.eic.ERROR_EIC_SERVER_DOWN_APIGEE") });
					}

					// parse JSON
					JSONParser parser = new JSONParser();
					JSONObject jsonObject = (JSONObject) parser.parse(response);
					
					//parsing data
					ValidatorUtilsLiverpool.parseEICResponse(jsonObject, context);
				}
				
			}catch (ParseException e) {
				
				logger.error(new StringBuffer().append("ParseError: ").append(e).toString(), e);
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_PARSE_JSON_MP);
				
			} catch (BcBusinessException wEx) {
				// Rethrown unchanged so errors from the validator or from the check above keep
				// their own code instead of becoming the generic one below.
				logger.error(new StringBuffer().append("error: ").append(wEx)
						.toString(), wEx);
				throw wEx;
				
			} catch (Exception wEx) {
				logger.error(new StringBuffer().append("error: ").append(wEx)
						.toString(), wEx);

				throw BcBusinessExceptionFactory
						.create(
								ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE,
								new String[] { Messages
										.get("error.eic.ERROR_EIC_SERVER_DOWN_APIGEE") });
				
			}
			
		}

		return null;
	}
	
	private void parseEICResponse(JSONObject jsonObject, Context context) throws ParseException, BcBusinessException{
		
		// A codigo containing "200" counts as success. Any other non-empty codigo with a non-empty
		// mensaje, e.g. codigo 500 with mensaje "x", throws the APIGEE error carrying that
		// mensaje, while a failing codigo without a mensaje passes silently.
		String codigo = (jsonObject.containsKey("codigo")) ? jsonObject.get("codigo").toString() : null;
		
		if(codigo != null && !codigo.equals("") && !StringUtils.contains(codigo,"200")){
			
			String mensaje = (jsonObject.containsKey("mensaje")) ? jsonObject.get("mensaje").toString() : null;
			
			if(mensaje != null && !mensaje.equals("")){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN_APIGEE,
												new String[]{mensaje});
			}
		}
	}
}
