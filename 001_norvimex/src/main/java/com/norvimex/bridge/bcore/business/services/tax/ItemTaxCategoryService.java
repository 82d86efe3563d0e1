package com.norvimex.bridge.bcore.business.services.tax;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.ArrayList;

/**
 * Service contract for bulk create-or-update of item tax categories, one record at a time.
 */
public interface ItemTaxCategoryService extends Service {
    /**
     * Creates or Updates a list of item tax categories
     *
     * @param itemTaxCategoryList      List of item tax categories.
     * </p>
     * @throws Exception
     */
    public void createOrUpdate(ArrayList itemTaxCategoryList) throws Exception;
}
