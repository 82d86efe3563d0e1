/*
 * Opens or closes the store according to the StoreStatus held in the context under "storeStatus".
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ChangeStoreStatusOperation extends BaseTransactionalOperation {
    protected Rule closeStoreRule;
    protected Rule openStoreRule;

    public ChangeStoreStatusOperation() {
    }

    public Object doitTransacted(Context ctx) {
        StoreStatus ss = (StoreStatus)ctx.get("storeStatus");
        // Status 0 runs openStoreRule and status 1 runs closeStoreRule; a null status object or
        // any other value does nothing.
        if(ss != null) {
            if(ss.getStatus() == 0) {
                this.openStoreRule.execute(ctx);
            } else if(ss.getStatus() == 1) {
                this.closeStoreRule.execute(ctx);
            }
        }

        return null;
    }
}
