/*
 * Looks up a list of items for a store and terminal. The codes, the caller's item list and the
 * extra parameters go into the shared context, and findItemsListOperation runs on it. The factory
 * then turns the result into a FindItemsListRepresentation.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindItemsListRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.services.FindItemsListService;

import java.util.List;
import java.util.Map;

public class FindItemsListServiceImpl extends AbstractService implements
        FindItemsListService {

    public FindItemsListRepresentation findItemsList(String storeCode,
            String terminalCode, List itemsData, Map extraParms) {
        Context ctx = getContext();
        ctx.put("terminalCode", terminalCode);
        ctx.put("storeCode", storeCode);
        // The items are stored under the key itemDataList; the merge that follows can replace this
        // value, as it can the two codes.
        ctx.put("itemDataList", itemsData);
        ctx.putAll(extraParms);

        Operations.doit("findItemsListOperation", ctx);

        return (FindItemsListRepresentation) RepresentationsLiverpoolFactory.
                createForFindItemsList(getContext());
    }
}
