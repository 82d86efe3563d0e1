package com.norvimex.bridge.liverpool.bcore.business.operations.service;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.List;

public class InterfaceUpdateOperation extends BaseTransactionalOperation {

    protected Rule validateExistenceInterfaceRule;
    protected Rule readInterfaceFileRule;
    protected Rule loadConfigurationRule;
    protected Rule updateDBRule;

    /**
     * Loads the configuration, checks which interfaces exist, then reads interface files while the
     * pending list is non-empty, loading each one read.
     */
    protected Object doitTransacted(Context context) {

        loadConfigurationRule.execute(context);
        validateExistenceInterfaceRule.execute(context);

        List interfaces = (List) context.get("interfaceFileToUpdate");

        // The list is fetched only once. The loop ends only when readInterfaceFileRule empties
        // that same list object, or when it throws.
        while (interfaces != null && interfaces.size() > 0) {
            readInterfaceFileRule.execute(context); // cuando se actualicen
                                                    // todos, se terminara
                                                    // procesando terminalScan,
                                                    // se lee la interface y se
                                                    // determina que acciones
                                                    // deben ejecutarse.
            updateDBRule.execute(context);
        }

        return null;
    }

}
