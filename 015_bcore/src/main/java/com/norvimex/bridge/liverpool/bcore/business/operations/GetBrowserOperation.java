/*
 * Loads configuration, then branches on the store's OMS flag. With OMS active it contacts the EIC
 * module with request type 35 and processes the list response; otherwise it only validates the
 * browser URL. It returns null, and results travel in the Context.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;

/**
 * Obtiene la URL para el despegue del browser.
 */
public class GetBrowserOperation extends BaseTransactionalOperation {

    protected Rule loadConfigurationRule;
    protected Rule validateBrowserUrlRule;
    protected Rule processResponseEICShowListOmsRule;
    protected Rule contactEICModuleRule;

    
    /**
     * {@inheritDoc}
     */
    @Override
    protected Object doitTransacted(final Context context) {
        loadConfigurationRule.execute(context);
       
        // Relies on loadConfigurationRule having stored storeOptions. A missing entry makes the
        // isOmsActive call throw a NullPointerException.
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        if(storeOptions.isOmsActive()){
        	context.put("eicRequestType", new Integer(35));
            contactEICModuleRule.execute(context);
        	processResponseEICShowListOmsRule.execute(context);
        }else{
        	// valida la url used for browser
            validateBrowserUrlRule.execute(context);
        }

        return null;
    }
}
