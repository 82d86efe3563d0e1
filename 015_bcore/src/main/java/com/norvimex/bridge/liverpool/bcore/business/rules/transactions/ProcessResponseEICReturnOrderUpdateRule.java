/*
 * Checks the raw reply stored under eicResponseMessage after a return order update, turns any
 * reply other than OK into business error 11579, then clears the stored reply. It reads and
 * removes that context key, so it must run after the step that fills it.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;

public class ProcessResponseEICReturnOrderUpdateRule extends BusinessAbstractRule {

	public static final Logger logger = Logger.getLogger(ProcessResponseEICReturnOrderUpdateRule.class);
	
	@Override
	protected String doIt(Context context) {
		logger.debug("*** Response Return Order Details WS ***");
		// A missing reply is not an error: the check is skipped and only the key is removed.
		byte[] bytesEicResponse = (byte[])context.get("eicResponseMessage");
		
		if (bytesEicResponse != null)
		{
			String sResponse;
			try{
				sResponse = new String(bytesEicResponse, "UTF-8");
				logger.error("ResponseBC: " + sResponse);
				// Any non-empty reply that, once trimmed, does not equal OK ignoring case fails
				// here; for example " ok " passes and "ERROR DE SISTEMA" fails, while an empty
				// reply passes.
				if (!StringUtils.isEmpty(sResponse)&&
						(sResponse.trim().equals("<CODIGO>03</CODIGO>") || sResponse.trim().equals("ERROR DE SISTEMA") 
							|| sResponse.trim().equals("ERROR DE CONEXION") || !sResponse.trim().equalsIgnoreCase("OK")) ) 
				{
					throw  BcBusinessExceptionFactory.create(11579);
				}
			}
		
			catch(BcBusinessException bcEx)
			{
				logger.error("error: " + bcEx, bcEx );
				throw  BcBusinessExceptionFactory.create(11579, new String[] {bcEx.getMessage()});
			}
			catch(Exception ex)
			{
				// Other failures, such as an unsupported charset, are still reported as code
				// 11579, carrying the server-down message.
				logger.error("error: " + ex, ex );
				throw  BcBusinessExceptionFactory.create(11579, new String[] {Messages.get("error.eic.ERROR_EIC_SERVER_DOWN_APIGEE")});
			}
		}
		// Reached only when no exception was thrown, so a rejected reply stays in the context.
		context.remove("eicResponseMessage");
		return null;
	}
}
