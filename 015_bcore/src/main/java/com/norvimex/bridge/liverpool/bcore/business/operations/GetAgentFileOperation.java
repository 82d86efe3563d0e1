/*
 * Hands the whole transactional step to getAgentFileRule on the shared Context, then returns null
 * without adding anything to the context itself.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class GetAgentFileOperation extends BaseTransactionalOperation {

    protected Rule getAgentFileRule;

    /**
     * {@inheritDoc}
     */
    protected Object doitTransacted(Context context) {
        getAgentFileRule.execute(context);
        return null;
    }

}
