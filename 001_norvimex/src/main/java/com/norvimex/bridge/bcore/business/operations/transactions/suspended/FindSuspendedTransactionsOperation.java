/*
 * Searches suspended transactions by running three rules in order on the shared Context: the
 * offline-mode check, then the search-condition validation, then the search itself. Unlike the
 * other operations here, it loads no operator session and checks no role.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.suspended;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * This operation allows the operator to search for suspended transactions.
 *
 */
public class FindSuspendedTransactionsOperation extends BaseTransactionalOperation {

    protected Rule validateSuspendedTransactionsSearchConditionsRule;

    protected Rule searchSuspendedTransactionsRule;

    protected Rule validateOperationInOfflineModeRule;

    @Override
    protected Object doitTransacted(Context context) {

        validateOperationInOfflineModeRule.execute(context);

        validateSuspendedTransactionsSearchConditionsRule.execute(context);

        searchSuspendedTransactionsRule.execute(context);

        return null;
    }


}
