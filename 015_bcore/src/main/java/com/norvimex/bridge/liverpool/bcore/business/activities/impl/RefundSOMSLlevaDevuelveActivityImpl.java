/*
 * Closes the transaction as a non-void finish, then ends the activity with the transaction
 * representation and an outcome that OutcomeHelperLiverpool derives from the operator session.
 * Unlike CancelSellingSOMSLlevaDevuelveActivityImpl, no saveTransactionOperation follows the
 * finish.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.RefundSOMSLlevaDevuelveActivity;
import com.norvimex.bridge.liverpool.bcore.business.util.OutcomeHelperLiverpool;

import java.util.Map;

public class RefundSOMSLlevaDevuelveActivityImpl extends SellingLiverpoolActivityImpl implements RefundSOMSLlevaDevuelveActivity  {
	

	public void finishLlevaDevuelveTransaction(final Map i_AdditionalData) {
		
		Context context = getContext();
		context.put("txVoidFlag", Boolean.FALSE);
		context.putAll(i_AdditionalData);

		Operations.doit("finishTransactionOperation", context);

		// The session is read after finishTransactionOperation has run on the same context, so the
		// outcome is based on the session as that operation left it.
		OperatorSession session = (OperatorSession)context.get("session");
		String outcome = OutcomeHelperLiverpool.getForResuming(session);
		TerminalRepresentation data = RepresentationsFactory.createForTransaction(getContext());
		
		finish(outcome, data);
	}
		
}
