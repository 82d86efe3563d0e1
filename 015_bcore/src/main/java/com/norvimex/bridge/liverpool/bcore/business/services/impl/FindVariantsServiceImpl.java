/*
 * Returns item variants as a CheckBoxRepresentation built from the shared context. findVariants
 * merges the caller's map and runs findVariantsOperation. findVariantsMkp merges the map, adds the
 * findVariantsButton flag, and runs sellItemOperation instead. Both methods use the same factory
 * method.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.impl.RepresentationsLiverpoolFactory;
import com.norvimex.bridge.liverpool.bcore.business.representations.CheckBoxRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.services.FindVariantsService;

import java.util.Map;

public class FindVariantsServiceImpl extends AbstractService implements
        FindVariantsService {

    public CheckBoxRepresentation findVariants(Map extraArgs) {

        Context context = getContext();
        context.putAll(extraArgs);
        Operations.doit("findVariantsOperation", getContext());

        CheckBoxRepresentation rep = RepresentationsLiverpoolFactory.
                createForAdditionalVartiantesItem(getContext());
        return rep;
    }

    public CheckBoxRepresentation findVariantsMkp(Map extraArgs,
            Boolean findVariantsButton) {
        Context context = getContext();
        context.putAll(extraArgs);
        // The flag is put after the merge, so it overrides any findVariantsButton entry in
        // extraArgs.
        context.put("findVariantsButton", findVariantsButton);
        Operations.doit("sellItemOperation", getContext());
               
        return RepresentationsLiverpoolFactory.
                createForAdditionalVartiantesItem(getContext());
    }
}
