package com.norvimex.bridge.liverpool.bcore.business.operations.paymentAndExternalCards;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 *
 * Title: AddPaymentOnServiceAndExternalCardsOperation
 *
 * Description: Operation used to add a payment on the process payment Of Services And ExternalCards
 *
 */

public class AddPaymentOnServiceAndExternalCardsOperation extends BaseTransactionalOperation{

	@Override
	protected Object doitTransacted(Context context) {
		// Only the operator session is loaded; no payment is added here.
		loadOperatorSessionRule.execute(context);
		
		return null;
	}
	
	/** Rule that loads the operator session*/
	protected Rule loadOperatorSessionRule;
}
