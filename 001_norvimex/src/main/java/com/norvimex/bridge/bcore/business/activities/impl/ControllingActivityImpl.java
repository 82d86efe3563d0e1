/*
 * Drives the till's checkout steps. Each method writes its inputs into the shared activity context
 * under fixed keys, runs one named operation through Operations.doit on that same context, and
 * then calls finish with a representation built from the context. The key names must match what
 * those operations read, because the context is the only channel between them.
 */
package com.norvimex.bridge.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.ControllingActivity;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.core.AbstractActivity;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public class ControllingActivityImpl extends AbstractActivity implements
		ControllingActivity {

	/**
	 * The payment values are read back from the context after the operation, not taken from the
	 * parameters, so any value the operation replaced is what reaches the session. The void flag
	 * is not copied, and finish is given no outcome.
	 */
	public void addTender(Integer tender, DecimalNumber amount, DecimalNumber paymentQty,Boolean voidFlag) {
		Context context = getContext();
		context.put("paymentMethod", tender);
		context.put("paymentAmount", amount);
		context.put("paymentQuantity", paymentQty);
		context.put("voidFlag", voidFlag);
		Operations.doit("addTenderAmountOperation", getContext());
		
		OperatorSession session = (OperatorSession)getContext().get("session");
		session.set("paymentMethod", context.get("paymentMethod"));
		session.set("paymentQuantity", context.get("paymentQuantity"));
		session.set("paymentAmount", context.get("paymentAmount"));
		finish(null, RepresentationsFactory.createForControl(context));
	}

	public TicketData finishTransaction() {
		Context context = getContext();
		// Finishing and cancelling run the same operation, and only this flag tells them apart.
		// The Transaction it returns feeds the ticket data.
		context.put("txVoidFlag", Boolean.FALSE);		
		Transaction tx = (Transaction) Operations.doit("finishTransactionOperation", context);
		finish("success", RepresentationsFactory.createForTxSelection(context));
		return RepresentationsFactory.createTicketData(tx, context);
	}
	

	public void cancelTransaction() {
		Context context = getContext();
		context.put("txVoidFlag", Boolean.TRUE);
		Operations.doit("finishTransactionOperation", context);
		finish("success", RepresentationsFactory.createForTxSelection(context));
	}

	public void logoff() {
		Operations.doit("signOffOperation", getContext());
		finish("success", RepresentationsFactory.createForLogin(getContext()));
	}

	public void specialLogoff() {
		Operations.doit("specialSignOffOperation", getContext());
		finish("success", RepresentationsFactory.createForLogin(getContext()));
	}

}
