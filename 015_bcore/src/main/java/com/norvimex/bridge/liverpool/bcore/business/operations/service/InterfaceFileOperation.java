package com.norvimex.bridge.liverpool.bcore.business.operations.service;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.util.Util;

public class InterfaceFileOperation
        extends BaseTransactionalOperation {
    private Rule createFileRule;

    private Rule loadConfigurationRule;

    /**
     * Builds the interface file unless GSA files are in use.
     */
    protected Object doitTransacted(Context context) {
        if (!Util.isImplGsaFiles()) {
            // primero se debe cargar la configuration rule
            // para que se puedan obtener los files paths
            loadConfigurationRule.execute(context);

            // The configuration must already be loaded, because it provides the file paths this
            // rule uses.
            createFileRule.execute(context);
        }

        return null;
    }
}
