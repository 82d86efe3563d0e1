/*
 * Wraps a single Rule: doitTransacted passes the caller's Context to
 * validateStockReservationParametersRule and returns null, so any outcome shows only in that
 * context or as a thrown exception.
 */
package com.norvimex.bridge.bcore.business.operations.items;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ValidateStockReservationParametersOperation extends BaseTransactionalOperation {

    protected Rule validateStockReservationParametersRule;

    @Override
    protected Object doitTransacted(Context context) {
        validateStockReservationParametersRule.execute(context);
        return null;
    }
}
