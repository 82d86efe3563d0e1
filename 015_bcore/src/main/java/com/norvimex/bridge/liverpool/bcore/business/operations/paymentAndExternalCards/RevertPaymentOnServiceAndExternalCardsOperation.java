package com.norvimex.bridge.liverpool.bcore.business.operations.paymentAndExternalCards;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 *
 * Title: RevertPaymentOnServiceAndExternalCardsOperation
 *
 * Description: Operation used to add the step revert authorize on process payment Of Services And ExternalCards
 *
 */

public class RevertPaymentOnServiceAndExternalCardsOperation extends BaseTransactionalOperation {

    @Override
    protected Object doitTransacted(Context context) {
        // Only the operator session is loaded; no reversal is performed here.
        loadOperatorSessionRule.execute(context);
        return null;
    }

    protected Rule loadOperatorSessionRule;
}
