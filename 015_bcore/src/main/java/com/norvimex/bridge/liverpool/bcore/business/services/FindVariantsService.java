/*
 * Declares two variant lookups that each return a CheckBoxRepresentation built from an untyped
 * parameter map.
 */
package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.bridge.liverpool.bcore.business.representations.CheckBoxRepresentation;

import java.util.Map;

public interface FindVariantsService extends Service {

    CheckBoxRepresentation findVariants (Map parameters);

    /**
     * The Mkp variant takes an extra Boolean fetchByQuantity flag.
     */
    CheckBoxRepresentation findVariantsMkp (Map parameters, Boolean fetchByQuantity);
}
