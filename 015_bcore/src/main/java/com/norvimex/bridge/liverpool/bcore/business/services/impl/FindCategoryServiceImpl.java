/*
 * Finds categories for a store and terminal. It writes both codes and the caller's extra
 * parameters into the shared context, runs findCategoryOperation, and converts the context with
 * the factory.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindCategoryRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.services.FindCategoryService;

import java.util.Map;

public class FindCategoryServiceImpl extends AbstractService implements
        FindCategoryService {

    public FindCategoryRepresentation findCategory(String storeCode,
            String terminalCode, Map extraParms) {
        Context ctx = getContext();
        ctx.put("terminalCode", terminalCode);
        ctx.put("storeCode", storeCode);
        // Extra parameters are merged after the codes, so an entry named storeCode or terminalCode
        // replaces the matching argument.
        ctx.putAll(extraParms);
        
        Operations.doit("findCategoryOperation", ctx);
        
        return (FindCategoryRepresentation) RepresentationsLiverpoolFactory.
                createForFindCategory(ctx);
    }
}
