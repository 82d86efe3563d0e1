/*
 * Runs the search rule on the shared context, then runs the return-validation rule only when the
 * context flag "validateUsersRoleName" is true; results travel through the context and the method
 * returns null.
 */
package com.norvimex.bridge.bcore.business.operations.user;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class FindUsersRoleOperation extends BaseTransactionalOperation {

    protected Rule searchUsersRoleRule;
    protected Rule validateUsersRoleReturnRule;

    @Override
    protected Object doitTransacted(Context context) {
        searchUsersRoleRule.execute(context);

        // The null check comes first because unboxing a missing Boolean in the inner if would
        // throw NullPointerException.
        if (context.get("validateUsersRoleName") != null) {
            if ((Boolean) context.get("validateUsersRoleName")) {
                validateUsersRoleReturnRule.execute(context);
            }
        }
        return null;
    }

}
