package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Clase que contienen la logica para procesar en el EIC las funcionalidades para mostrar los Listados de las operaciones
 * del Store.
 */
public class ProcessFileTransactionOperation extends BaseTransactionalOperation {
    
    protected Rule processFileTransactionRule;
    
    protected Rule contactEICModuleRule;

    @Override
    protected Object doitTransacted(Context context) {
    	logger.error("Entro en ProcessFileTransactionOperation...");
        // The file rule decides whether the EIC is contacted: it is called only when
        // "eicRequestType" is present in the context afterwards.
        processFileTransactionRule.execute(context);
        
        if(context.get("eicRequestType")!=null)
        	contactEICModuleRule.execute(context);

        return null;
    }
}
