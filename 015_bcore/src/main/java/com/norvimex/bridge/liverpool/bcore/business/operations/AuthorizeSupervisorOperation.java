/*
 * Transactional operation that only runs approveOperationsRule on the given context and returns
 * null.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class AuthorizeSupervisorOperation extends BaseTransactionalOperation {
    protected Rule approveOperationsRule;

    public AuthorizeSupervisorOperation() {
    }

    protected Object doitTransacted(Context context) {
        this.approveOperationsRule.execute(context);
        return null;
    }
}
