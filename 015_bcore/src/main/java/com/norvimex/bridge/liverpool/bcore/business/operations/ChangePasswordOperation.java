/*
 * Changes a password by running three rules in order on one context.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ChangePasswordOperation extends BaseTransactionalOperation {
    protected Rule changePasswordRule;
    protected Rule validateUserRule;
    protected Rule validatePasswordChangeAdditionalDataRule;

    public ChangePasswordOperation() {
    }

    protected Object doitTransacted(Context context) {
        // The additional data and the user are checked before changePasswordRule runs.
        this.validatePasswordChangeAdditionalDataRule.execute(context);
        this.validateUserRule.execute(context);
        this.changePasswordRule.execute(context);
        return null;
    }
}
