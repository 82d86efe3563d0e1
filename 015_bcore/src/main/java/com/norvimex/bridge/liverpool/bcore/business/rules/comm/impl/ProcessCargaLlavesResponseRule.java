/*
 * Handles the response to a key-load request by pulling a fixed-length token out of the bytes and
 * putting it into the context as "tokenEx". A missing response only logs and returns null. A code
 * other than 1, or any exception while reading the message or token, becomes INVALID_TOKEN_EX.
 * getToken is a public static helper that copies the token slice and decodes it. Inside the try, a
 * response message shorter than two characters or a response too short for the token slice is
 * caught and turned into the same error.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;

import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessCargaLlavesResponseRule extends ProcessMessageAbstractRule {

	/**
	 * Hides the logger inherited from ProcessMessageAbstractRule, so this class logs under its own
	 * name.
	 */
	public static final Logger logger = Logger.getLogger(ProcessCargaLlavesResponseRule.class);

	protected String doIt(Context context) {

		new ContextAssertions(context).optional("vtolStoreResponse",
				byte[].class);

		byte[] response;
		int responseCode;
		String responseMessage = null;
		String codeMessage = null;
		String tokenEXResponse = null;

		if (context.get("vtolStoreResponse") == null) {
			logger.error("ProcessCargaLlavesResponseRule-VTOL_STORE_RESPONSE null");
			return null;
		}

		response = (byte[]) context.get("vtolStoreResponse");

		// La respuesta contiene el token, solo se registra su longitud
		logger.error("::Consulta CargaLlaves:: response length: "	+ response.length);

		// Only logged; nothing else in this rule reads the store options.
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		logger.error("storeOptions : " + storeOptions.toString());
		
		responseCode = new Integer(getResponseCode(response)).intValue();
		
		logger.error("responseCode : " + responseCode);

		if (responseCode != 1) {
			logger.error("INVALID_TOKEN_EX : " + "true");
			throw BcBusinessExceptionFactory
					.create(ErrorCodesLiverpool.INVALID_TOKEN_EX);
		}
		
		try {
			logger.error("responseCode:" + responseCode);

			responseMessage = getResponseValue(response);
			
			logger.error("responseMessage : " + responseMessage);

			// Throws when the message is shorter than two characters, which the catch below turns
			// into INVALID_TOKEN_EX. The value itself is only logged.
			codeMessage = responseMessage.substring(0, 2);
			
			logger.error("codeMessage : " + codeMessage);

			tokenEXResponse = getToken(response);
			
			logger.error("tokenEXResponse length : " + tokenEXResponse.length());

			context.put("tokenEx", tokenEXResponse);

		} catch (Exception e) {
			logger.error("No se puede leer el token de la respuesta de VTOL");
			logger.error("error.responseCode:" + responseCode);
			logger.error("error.responseMessage:" + responseMessage);
			logger.error("error.codeMessage:" + codeMessage);

			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TOKEN_EX);

		}

		return null;
	}

	/**
	 * Declares UnsupportedEncodingException, but the String(byte[]) constructor used here never
	 * raises it. A response shorter than 976 bytes (898 plus 78) makes arraycopy throw
	 * ArrayIndexOutOfBoundsException instead.
	 */
	public static String getToken(byte[] response)
			throws UnsupportedEncodingException {

		// El token ocupa 78 bytes a partir de la posicion 898 de la respuesta
		byte[] responseValue = new byte[78];
		
		logger.debug("response: " + response);
		logger.debug("responseValue: " + responseValue);
		
		System.arraycopy(response, 898, responseValue, 0,
				responseValue.length);
		
		logger.debug("response: " + response);
		logger.debug("responseValue: " + responseValue);

		// Decodes with the platform default charset, so the logged length counts characters and
		// may differ from 78 under a multibyte charset.
		String token = new String(responseValue);

		logger.debug(":CargaLlaves: token length: " + token.length());
		
		return token;

	}

}
