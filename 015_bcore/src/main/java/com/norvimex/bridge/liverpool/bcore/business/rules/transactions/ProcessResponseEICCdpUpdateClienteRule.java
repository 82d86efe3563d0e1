/*
 * Handles the CDP updateCliente reply. The body is only compared with the error marker texts and
 * logged, never parsed. Whatever the reply held, the session ticket's CustomerCdpResponse, when
 * present, has its card-registration flag cleared. The ticket is then written back to the session
 * and put in the context as "transaction".
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Procesa la respuesta del servicio CDP updateCliente.
 * 
 */
public class ProcessResponseEICCdpUpdateClienteRule extends BusinessAbstractRule {
	private final Logger logger = Logger.getLogger(getClass());
	private static final String prfxCdpAddClienteReq = "liverpool.cdp.updateCliente.response.";

	@Override
	protected String doIt(Context context) {

		String response = null;
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		OperatorSession operatorSession = (OperatorSession) context.get("session");
        // Outside the try block, so a missing session or a transaction that is not a
        // TicketLiverpool throws from this rule.
        Transaction mainTransaction = operatorSession.getSerializedTransaction().getTransaction();
        TicketLiverpool ticket = (TicketLiverpool) mainTransaction;
		if (eicResponse != null) {
			try {
				response = new String(eicResponse, "UTF-8");
				logger.error("ResponseBC: " + response);

				if(!StringUtils.isEmpty(response)) {
					
					if (response.trim().equals("<CODIGO>03</CODIGO>")
							|| response.trim().equals("ERROR DE SISTEMA")) {
						logger.error("Error de servicio");
						throw BcBusinessExceptionFactory
								.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
					}else {
						logger.error("## Respuesta exitosa del servicio updateCliente ## " + response);
					}
				}
				
			
					
			} catch (Throwable e) {
				logger.error("error: " + e, e);
				

			}
		} else {
			logger.error("Error: No response from the remote server.");
		}
		// Runs even after an error or a null reply, so the flag is cleared on every such path.
		// With no CustomerCdpResponse, neither the session nor the context is touched.
		if(ticket.getCustomerCdpResponse() != null) {
			ticket.getCustomerCdpResponse().setRegistroTarjeta(false);
			operatorSession.getSerializedTransaction().setTransaction(ticket);
			context.put("transaction", ticket);
		}
		context.remove("eicResponseMessage");
		return null;

	}

}
