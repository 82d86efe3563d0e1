/*
 * Reads the transaction from the operator session's serialized transaction and applies the refund
 * cause check only when it is a Liverpool ticket.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Rejects the refund cause MERCANCIA_NO_APTA_PARA_VENTA unless isShowRefundCause42 is enabled
 */
public class ValidateRefundCauseRule extends BusinessAbstractRule  {

	@Override
	protected String doIt(Context context) {
		// session is not asserted, so it must already be in context and hold a serialized
		// transaction.
		OperatorSession session = (OperatorSession) context.get("session");
		Transaction trx = session.getSerializedTransaction().getTransaction();
		
		if (trx instanceof TicketLiverpool) {
			TicketLiverpool ticket = (TicketLiverpool) trx;
			// A missing isShowRefundCause42 flag counts as false, so this cause is rejected by
			// default.
			boolean isShowRefundCause42 = context.getBool("isShowRefundCause42", false);
			// Tickets without a refund cause, or with any other cause, pass.
			if (ticket.getRefundCause() != null && ticket.getRefundCause().intValue() 
					== ConstantsLiverpoolModel.RefundCause.MERCANCIA_NO_APTA_PARA_VENTA && !isShowRefundCause42) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.REFUND_CAUSE_MESSAGE_42);
			}
			
		}
		
		return null;
	}
	
}
