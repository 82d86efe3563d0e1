/*
 * Extends the base item search so that a terminal code goes with each search. The overload with
 * extra arguments fills the shared context itself, merges the extra map, runs findItemsOperation,
 * and builds the result with the base RepresentationsFactory. The overload without extra arguments
 * only records the terminal code and then hands the search to the superclass.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.bcore.business.services.impl.FindItemsServiceImpl;
import com.norvimex.bridge.bcore.operations.base.Operations;

import java.util.Map;

public class FindItemsLiverpoolServiceImpl extends FindItemsServiceImpl {

    public FindItemsRepresentation findItems(String itemCode,
            Boolean itemCodeExactMatching, String itemDescription,
            String hierarchyLevel1, String hierarchyLevel2,
            String hierarchyLevel3, String hierarchyLevel4, Integer resultPage,
            Integer rowsPage, String storeCode, String terminalCode, Map extraArgs) {
        // Each search field is written to the context before the extra map is merged, so an
        // extraArgs entry that uses a field's key replaces that field.
        getContext().put("terminalCode", terminalCode);
        getContext().put("itemCode", itemCode);
        getContext().put("itemCodeExactMatching", itemCodeExactMatching);
        getContext().put("itemDescription", itemDescription);
        getContext().put("hierarchyLevel1", hierarchyLevel1);
        getContext().put("hierarchyLevel2", hierarchyLevel2);
        getContext().put("hierarchyLevel3", hierarchyLevel3);
        getContext().put("hierarchyLevel4", hierarchyLevel4);
        getContext().put("resultPage", resultPage);
        getContext().put("rowsPage", rowsPage);
        getContext().put("storeCode", storeCode);
        getContext().putAll(extraArgs);

        Operations.doit("findItemsOperation", getContext());

        return (FindItemsRepresentation) RepresentationsFactory
                .createForFindItems(getContext());
    }

    public FindItemsRepresentation findItems(String itemCode,
            Boolean itemCodeExactMatching, String itemDescription,
            String hierarchyLevel1, String hierarchyLevel2,
            String hierarchyLevel3, String hierarchyLevel4, Integer resultPage,
            Integer rowsPage, String storeCode, String terminalCode) {
        // The superclass method takes no terminal code, so the code is put into the context first,
        // where anything that reads the context during the search can find it.
        getContext().put("terminalCode", terminalCode);
        return super.findItems(itemCode, itemCodeExactMatching, itemDescription,
                hierarchyLevel1, hierarchyLevel2, hierarchyLevel3, 
                hierarchyLevel4, resultPage, rowsPage, storeCode);
    }
}
