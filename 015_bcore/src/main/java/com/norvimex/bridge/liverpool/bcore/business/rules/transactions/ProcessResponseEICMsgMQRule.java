/*
 * Checks the reply to an MQ message send. When the reply is not an error, it clears the pending MQ
 * request stored on the transaction's omnichannel data. The two error markers leave that request
 * in place for reprocessing. Empty and null replies, and any exception while decoding, change
 * nothing and are only logged.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Process WS Response for MQ messages
 */
public class ProcessResponseEICMsgMQRule extends
BusinessAbstractRule {
	
	private final Logger logger = Logger.getLogger(this.getClass());

	protected String doIt(Context context) {
		
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		TicketLiverpool trx = (TicketLiverpool) context.get("transaction");
		
		if (eicResponse != null) {
			
			try {

				String response = new String(eicResponse, "UTF-8");
				logger.debug("ResponseBC: " + response);
				
				if(!StringUtils.isEmpty(response)){
					
						// Both markers must match the trimmed reply exactly, so any other text
						// counts as success.
						if (response.trim().equals("<CODIGO>03</CODIGO>")|| response.trim().equals("ERROR DE SISTEMA")) {
							
								logger.error("Fallo servicio de MQ, debe reprocesar.");
					}else{
						// These null checks turn a missing transaction or omnichannel block into a
						// no-op rather than an error.
						if(trx!=null){
							if(trx.getOmnicanal()!=null){
								trx.getOmnicanal().setMessageMqRequest(null);
							}
						}
					}	
				} 
			} catch (Exception e) {
				logger.error("error: " + e, e);
			}
		} else {
			logger.error("error Respuesta nula MQ ");
		}
		
		context.remove("eicResponseMessage");
		return null;
	}
}
