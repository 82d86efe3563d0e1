/*
 * Runs the injected broadcast-center search rule inside the base class's transactional wrapper; it
 * returns null, so any result is left in the shared context.
 */
package com.norvimex.bridge.bcore.business.operations.contigency;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ContigencyLoadInitialDataOperation extends BaseTransactionalOperation {

    protected Rule searchBroadcastCenterRule;

    @Override
    protected Object doitTransacted(Context context) {
        searchBroadcastCenterRule.execute(context);
        return null;
    }

}
