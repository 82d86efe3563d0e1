/*
 * Closes a transaction in two operations over the shared Context. finishTransactionOperation runs
 * first with txVoidFlag false. The TransactionSubtype it leaves in the context is then replaced by
 * its code as an Integer before saveTransactionOperation runs. The activity ends with an outcome
 * derived from the operator session and with the transaction representation; everything else comes
 * from CancelActivityImpl.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.CancelSellingSOMSLlevaDevuelveActivity;
import com.norvimex.bridge.liverpool.bcore.business.util.OutcomeHelperLiverpool;

import java.util.Map;

public class CancelSellingSOMSLlevaDevuelveActivityImpl extends CancelActivityImpl implements CancelSellingSOMSLlevaDevuelveActivity {

	public void finishFirstTransaction(Map i_AdditionalData) {
		// Finish Transaction Operation
		Context context = getContext();
		context.put("txVoidFlag", Boolean.FALSE);
		context.putAll(i_AdditionalData);

		Operations.doit("finishTransactionOperation", context);
		
		TransactionSubtype trxSubType = (TransactionSubtype) context.get("transactionSubtype");

		// Needs a TransactionSubtype under this key: a null entry throws NullPointerException
		// here, and the Integer stored next would make the cast above fail if this ran twice on
		// one context.
		Integer subType = new Integer(trxSubType.getCode());
		
		
		// Save transaction
		getContext().put("transactionSubtype", subType);
		Operations.doit("saveTransactionOperation", context);
		
		// Finish activity
		OperatorSession session = (OperatorSession)context.get("session");
		String outcome = OutcomeHelperLiverpool.getForResuming(session);
		TerminalRepresentation data = RepresentationsFactory.createForTransaction(
				getContext());

		finish(outcome, data);
	}
}
