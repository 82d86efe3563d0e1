/*
 * Turns the invoicing response stored under "eicResponseMessage" into one of three outcomes:
 * dropping the invoice, failing, or parsing the text with ResponseHandler. Training-mode
 * transactions return at once and leave the context untouched. The "03" error code clears the
 * invoice on the session's serialized transaction and options, but only when "processInvoice" is
 * set. A connection-error text fails only for omnichannel tickets. Past the training check, each
 * return without an exception removes "processInvoice" from the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.business.handlers.ResponseHandler;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessEICMessageRule extends BusinessAbstractRule {
	public static final Logger logger=Logger.getLogger(ProcessEICMessageRule.class);

	/**
	 * The result is always null; all effects go through the context and session, and errors are
	 * thrown.
	 */
	protected String doIt(Context context){
		Transaction trx = (Transaction) context.get("transaction");
		if(trx != null && trx.isTrainingModeFlag()){
			return null;
		}
		
		// Both keys may be absent, so a run with no response message reaches the final cleanup and
		// returns.
		new ContextAssertions(context).optional("eicResponseMessage",byte[].class)
									  .optional("invoiceType",Integer.class);
		byte[] invoice;
		invoice=(byte[])context.get("eicResponseMessage");
		boolean isOmnicanal = false;
		// A null transaction stays null here, which leaves isOmnicanal false.
		TicketLiverpool ticket=(TicketLiverpool)trx;
		// The gifts-plan null check comes first, so getTypePlan is only read when a plan exists.
		if(ticket!= null && (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_OMNICANAL)
		   || (ticket.getGiftsPlan() != null && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN) && ticket.getGiftsPlan().getTypePlan().equalsIgnoreCase("5")))){
			isOmnicanal = true;
		}
		
		if(invoice!=null){
			String invoiceFactura = new String(invoice);
			// Si el EIC responde con error se omiten los datos de facturacion
			if(invoiceFactura.trim().equals("<CODIGO>03</CODIGO>")){
				// Se quita la factura de la transaccion en sesion
				if (context.getBool("processInvoice")) {
					
					// The invoice is cleared on the session's serialized ticket, not on trx. That
					// ticket then replaces "transaction", so later rules see the copy without the
					// invoice.
					OperatorSession session = (OperatorSession)context.get("session");
					TicketLiverpool tktLiv = (TicketLiverpool)session.getSerializedTransaction().getTransaction();
					tktLiv.setInvoice(null);
					context.put("trxInvoice", null);
					session.getSerializedOptions().set("trxInvoice", null);
					context.put("transaction", tktLiv);
				}
				context.remove("processInvoice");
				return null;
			}else if(invoiceFactura.trim().equals("ERROR DE CONEXION") && isOmnicanal){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_DE_CONEXION_OMNICANAL);
			}
			
			ResponseHandler processResponse=new ResponseHandler();
			try{
				processResponse.parseResponse(invoiceFactura,context);
			}catch(BcBusinessException bce){
                throw bce;
            }catch(Exception e){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVOICE_NOT_ALOWED);
			}
			// The message is removed only after a successful parse, so a failed parse leaves it in
			// the context.
			context.remove("eicResponseMessage");
		}
		context.remove("processInvoice");
		return null;
	}
}
