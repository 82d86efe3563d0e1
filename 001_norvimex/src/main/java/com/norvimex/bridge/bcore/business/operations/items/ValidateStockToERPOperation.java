/*
 * Delegates to one Rule, validateStockToERPRule, with the caller's Context and returns null; the
 * rule's effects show only in that context or as a thrown exception.
 */
package com.norvimex.bridge.bcore.business.operations.items;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ValidateStockToERPOperation extends BaseTransactionalOperation {

    protected Rule validateStockToERPRule;

    @Override
    protected Object doitTransacted(Context context) {
        validateStockToERPRule.execute(context);
        return null;
    }
}
