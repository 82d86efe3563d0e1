/*
 * Handles the reply to the client data query for electronic invoicing (CFDi) by passing the
 * decoded text to ResponseHandler, which works on the same context. A remote error marker is
 * reported through ExceptionUtils under the "invoiceClientData" key. Failures that are not
 * business exceptions become INVOICE_NOT_ALOWED. Either way, when no exception is thrown the
 * invoice processing flag is cleared.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.handlers.ResponseHandler;
import com.norvimex.bridge.liverpool.bcore.business.util.ExceptionUtils;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Regla de negocio que procesa la respuesta a la consulta de los datos
 * de cliente para la facturación electrónica (CFDi).
 */
public class ProcessResponseEICCGetDataInvoiceClientRule extends BusinessAbstractRule {

	private final Logger logger = Logger.getLogger(this.getClass());
	 
	protected String doIt(Context ctx) {
		logger.error("*** ProcessResponseEICCGetDataInvoiceClientRule ****");
		
		byte[] eicResponse = (byte[]) ctx.get("eicResponseMessage");
		
		if (eicResponse != null) {
			// Decoded with the platform default charset, not a fixed one.
			String response = new String(eicResponse);
			
			//Evaluar si existe estatus de error
			if(response.trim().equals("<CODIGO>03</CODIGO>")){
				// The shown code does not return after this call, so parsing is still attempted on
				// the error marker.
				ExceptionUtils.createBcExceptionContext(ctx, "invoiceClientData",  11518);
			}
			
			ResponseHandler responseHandler = new ResponseHandler();
			try {
				responseHandler.parseResponse(response, ctx);
			} catch (BcBusinessException bcbe) {
				// Business exceptions raised by the handler keep their own code; only other
				// failures are mapped below.
				throw bcbe;
			} catch (Exception e) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVOICE_NOT_ALOWED);
			}
			
			// Removed only after a successful parse, so a failure leaves the raw response in the
			// context.
			ctx.remove("eicResponseMessage");
		}
		
		ctx.remove("processInvoice");

		return null; // return null for next
	}
}
