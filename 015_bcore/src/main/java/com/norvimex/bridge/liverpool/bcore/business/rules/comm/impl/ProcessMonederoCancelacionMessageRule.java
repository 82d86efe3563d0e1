/*
 * Checks the store response to a wallet cancellation. A missing response is accepted without any
 * check, and any code other than 1 raises the error-response business error with the code and
 * message as arguments.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;

import java.util.ArrayList;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessMonederoCancelacionMessageRule extends ProcessMessageAbstractRule {

	protected String doIt(final Context context) {
		
		new ContextAssertions(context)
				.optional("vtolStoreResponse", byte[].class);

		if(context.get("vtolStoreResponse") != null){
			byte[] response = (byte[])context.get("vtolStoreResponse");
			int responseCode = new Integer(getResponseCode(response)).intValue();
			String responseMessage = getResponseValue(response);
			if(responseCode != 01){
				// Arguments go in the order code first, then message.
				ArrayList resp = new ArrayList();
				resp.add(new Integer(responseCode));
				resp.add(responseMessage);
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
			}
		}
		return null;
	}
}
