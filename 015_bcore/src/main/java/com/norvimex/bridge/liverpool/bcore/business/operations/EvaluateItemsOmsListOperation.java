/*
 * Asks for an OMS order cancellation for the current ticket. initOperation loads the session,
 * approves operations, checks the operator role and puts the session's transaction in the context.
 * The call is skipped for OMS gift-plan refunds and for tickets that already have a return order.
 * Otherwise the request type is set, the EIC module is contacted and the response is processed.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

public class EvaluateItemsOmsListOperation extends BaseTransactionalOperation {
	
	protected Rule loadConfigurationRule;
	protected Rule loadOperatorSessionRule;
	protected Rule validateOperatorRoleRule;
	protected Rule approveOperationsRule;
	
	protected Rule contactEICModuleRule;
	protected Rule processResponseOrderCancelationRule;

	
	
	public EvaluateItemsOmsListOperation() {
		super();
	}
	
	@Override
	protected Object doitTransacted(Context context) {
		
		// Must run before the cast on the next lines, because it puts "transaction" in the
		// context.
		initOperation(context);
		OperatorSession session = (OperatorSession) context.get("session");
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		Integer eicRequestType = null;
		logger.error("---- PREPARE CALL TO orderCancellation [ OMS WEB SERVICE ] ---- ");	
		
		/*si es devolucion de regalos o plan, o ya tiene orden de devolucion, no se cancela la orden*/
		if (isTrxRefundGiftPlansOMS(context) || ticket.getReturnOrder() != null ) {
			return null;
		}
		
		// The request type is placed in the context for contactEICModuleRule to use.
		eicRequestType = new Integer(56);
		context.put("eicRequestType", eicRequestType);

		// The response is handled only after the EIC module has been contacted.
		contactEICModuleRule.execute(context);
		processResponseOrderCancelationRule.execute(context);
		
		return null;
	}

	
	
	/**
	 * Shared preamble. It leaves "session" and "transaction" in the context, and the session must
	 * hold a serialized transaction.
	 */
	protected void initOperation(Context context){

		loadOperatorSessionRule.execute(context);
		
		approveOperationsRule.execute(context);

        context.put("userRole", "pos-add-item");
        context.put("userAuthorizationRequest", "addItem");

        validateOperatorRoleRule.execute(context);
		
		OperatorSession session=(OperatorSession) context.get("session");

		Transaction tx = session.getSerializedTransaction().getTransaction();
		context.put("transaction", tx);
		 
	}

	
	
	/**
	 * True only when the session's ticket is an OMS transaction whose additional subtype equals
	 * REFUND_GIFTS_PLAN. A null subtype gives false.
	 */
	private boolean isTrxRefundGiftPlansOMS(Context context) {
		
		OperatorSession session = (OperatorSession) context.get("session");
		Transaction transaction = session.getSerializedTransaction().getTransaction();
		TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;
		transaction.getType();
		if (ticketLiverpool.isTrxOms() && ticketLiverpool.getAdditionalSubType() != null) {
			if (ticketLiverpool.getAdditionalSubType().equals(TransactionSubtypeLiverpool.REFUND_GIFTS_PLAN) )
					return true;
		}
		
		return false;
	}

}
