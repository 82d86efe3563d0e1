/*
 * Event wrapping a reprint request's context; each getter reads one context entry, "transaction"
 * or "additionalReceipts", and casts it to the expected type on every call.
 */
package com.norvimex.bridge.bcore.business.rules.reprint.events;

import com.norvimex.bridge.bcore.business.operations.events.BridgeCoreOperationEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;

import java.util.List;

/**
 * 
 * Evento Reprint Transaction
 *
 */
public class ReprintTransactionEvent extends BridgeCoreOperationEvent {

	public ReprintTransactionEvent(Context ctx) {
		super(ctx);
	
	}

	public Transaction getTransaction(){
		return (Transaction) getContext().get("transaction");
		
	}

	/**
	 * The list is raw, so callers must cast its elements themselves.
	 */
	public List getAdditionalReceipts(){
		return (List) getContext().get("additionalReceipts"); 
	}
}
