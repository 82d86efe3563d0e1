/*
 * Adds Liverpool checks to the base finish-transaction rule. doIt requires a session and a void
 * flag. It takes the transaction from the session's serialized transaction, or else from the
 * context, and rejects a void of a hipoteca verde, facturable ticket before running the base doIt.
 * validateSaleFinalization lets a non-void sale finish only when it is paid through the ticket or
 * all of its splits, or when it is suspended.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.FinishTransactionRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.List;

import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class FinishTransactionLiverpoolRule extends FinishTransactionRule {

	public static final Logger logger = Logger.getLogger(FinishTransactionLiverpoolRule.class);

	@Override
	public String doIt(Context context) {
		new ContextAssertions(context)
						.mandatory("session", OperatorSession.class)
						.mandatory("txVoidFlag", Boolean.class);
		OperatorSession session = (OperatorSession)context.get("session");
		Boolean voidTrx = (Boolean)context.get("txVoidFlag");
		Transaction transaction = null;
		// The session's serialized transaction wins; the context entry is read only when the
		// session holds none.
		if (null != session.getSerializedTransaction()) {
			transaction = session.getSerializedTransaction().getTransaction();
		} else {
			transaction = (Transaction)context.get("transaction");
		}
		// A null transaction fails instanceof, so the void check is skipped and only the base rule
		// runs.
		if (transaction instanceof TicketLiverpool) {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
			// Se valida si la transacción es valida para ser una cancelación/devolución
			if (context.get("txVoidFlag") != null && 
							(Boolean)context.get("txVoidFlag") && 
							ticketLiverpool.isTrxHipotecaVerde() && ticketLiverpool.isFacturable()) 
								throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CANCEL_TRANSACTION_HIPOTECA_VERDE);
			}
		super.doIt(context);
		return null;
	}

  @Override
  protected void validateSaleFinalization(Ticket ticket, Boolean voidTrx) {
  	// Se realizan validaciones para transacciones split
  	if (Boolean.FALSE.equals(voidTrx)) {
  		boolean isPaid = ticket.isPaid();
  		List splitTicketList = ((TicketLiverpool)ticket).getSplitTicketsMesaMES();
  		// The MKP list is read only when the Mesa MES list is empty, so Mesa MES splits take
  		// precedence.
  		if (splitTicketList.size() == DecimalNumber.ZERO.intValue()) {
  			splitTicketList = ((TicketLiverpool)ticket).getSplitTicketsMKP();
  		}
  		// isPaid ends true only if every split is paid: for splits paid, paid, unpaid the loop
  		// stops at the third with false.
  		if (!isPaid && (splitTicketList.size() > DecimalNumber.ZERO.intValue())) {  			
				for (int i = 0; i < splitTicketList.size(); i++) {
					TicketLiverpool splitTicket = (TicketLiverpool)splitTicketList.get(i);
					if (splitTicket.isPaid()) isPaid = true;
					else {
						isPaid = false;
						break;
					}
				}
				
  		}
			TicketLiverpool ticketLiverpool = (TicketLiverpool)ticket;
  		// Suspended tickets may finish unbalanced.
  		if ((!isPaid) && (!ticketLiverpool.isTransactionSuspended())) throw BcBusinessExceptionFactory
  				.create(ErrorCodes.CANNOT_FINISH_UNBALANCED_TICKET);
  	}
  }
  
}
