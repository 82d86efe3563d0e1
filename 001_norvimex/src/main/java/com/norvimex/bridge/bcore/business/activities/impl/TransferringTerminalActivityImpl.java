/*
 * Runs the terminal transfer operation with the source terminal code and the keepOriginalTill flag
 * placed in the context, then continues only for retail or tender-control transactions and throws
 * a business exception naming the type for any other. Cancel, logoff and special logoff each run
 * one operation and finish with "success", going back to transaction selection or to login.
 */
package com.norvimex.bridge.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.TransferringTerminalActivity;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.util.OutcomeHelper;
import com.norvimex.bridge.bcore.core.AbstractActivity;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionType;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Implementación de TransferringTerminalActivity.
 */
public class TransferringTerminalActivityImpl extends AbstractActivity implements
		TransferringTerminalActivity {

	/**
	 * Transferencia de terminal.
	 *
	 */
	public void transferTerminal(final String sourceTerminalCode, final Boolean keepOriginalTill) {
		final Context context = getContext();
		context.put("sourceTerminalCode", sourceTerminalCode);
		context.put("keepOriginalTill", keepOriginalTill);
		// The operation runs before the type check, so for an unsupported transaction type the
		// exception comes after the transfer operation has already run.
		Operations.doit("transferTerminalOperation", context);
		final OperatorSession session = (OperatorSession) context.get("session");
		// tx must be non-null here, since getType is called on it without a check.
		Transaction tx = (Transaction) getContext().get("transaction");
		if (!tx.getType().is(TransactionType.RETAIL) && !tx.getType().is(TransactionType.TENDER_CONTROL)){
			throw BcBusinessExceptionFactory.create(ErrorCodes.TRANSFER_NOT_IMPLEMENTED).arg(
					tx.getType().toString());
		}		
		// The outcome depends on the session taken from the context, through
		// OutcomeHelper.getForResuming.
		finish(OutcomeHelper.getForResuming(session), RepresentationsFactory.createForTransaction(context));
	}

	public void cancelTransaction() {
		final Context context = getContext();
		context.put("txVoidFlag", Boolean.TRUE);
		Operations.doit("finishTransactionOperation", context);
		finish("success", RepresentationsFactory.createForTxSelection(context));

	}

	public void logoff() {
		Operations.doit("signOffOperation", getContext());
		finish("success", RepresentationsFactory.createForLogin(getContext()));

	}

	public void specialLogoff() {
		// Runs specialSignOffOperation, where logoff runs signOffOperation.
		Operations.doit("specialSignOffOperation", getContext());
		finish("success", RepresentationsFactory.createForLogin(getContext()));

	}
	
}
