/*
 * Transactional operation that runs configureTerminalRule on the given context and returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ConfigureTerminalOperation extends BaseTransactionalOperation {
    protected Rule configureTerminalRule;

    public ConfigureTerminalOperation() {
    }

    protected Object doitTransacted(Context context) {
        this.configureTerminalRule.execute(context);
        return null;
    }
}
