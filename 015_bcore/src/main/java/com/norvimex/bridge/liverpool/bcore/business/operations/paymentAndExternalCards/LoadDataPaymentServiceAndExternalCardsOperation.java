/*
 * Prepares a services payment and external cards flow: it loads the operator session, fetches the
 * services list and makes sure the context holds a transaction, falling back to the one serialized
 * in the session.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.paymentAndExternalCards;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 *
 * Title: LoadDataPaymentServiceAndExternalCardsOperation
 *
 * Description: Operation used to load data in operation //Pago de Servicios y Tarjetas (Payment of services and external cards)
 *
 */

public class LoadDataPaymentServiceAndExternalCardsOperation extends BaseTransactionalOperation{

	@Override
	protected Object doitTransacted(Context context) {
		loadOperatorSessionRule.execute(context);
		getServicesListRule.execute(context);
		
		OperatorSession session = null;
		// This fallback runs after the services list rule, so that rule sees only a transaction
		// the caller supplied.
		if(context.get("transaction") == null){
			session = (OperatorSession)context.get("session");
			Transaction tx = session.getSerializedTransaction().getTransaction();
			context.put("transaction", tx);
		}		
		
		return null;
	}
	
	protected Rule loadOperatorSessionRule;
	
	protected Rule getServicesListRule;
}
